package com.ellevex.token

import java.time.Instant
import java.util.UUID

/**
 * A cache for tracking security token identifiers (jti)
 */
interface JtiCache {

    /**
     * Validates that the JTI has not been used before.
     * Throws an IllegalTokenException if it has.
     * Stores the JTI for future validation
     */
    fun validateJti(deviceId: UUID, jti: String, expiry: Instant)

}
