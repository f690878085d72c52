/*
 * Rejects a reused device and jti pair through a shared DistributedCache. Keys have the form
 * "jti:<deviceId>-<jti>", and each key lives for the seconds left until token expiry, capped at 14
 * days.
 */
package com.ellevex.token

import com.ellevex.token.exception.IllegalTokenException
import java.time.Duration
import java.time.Instant
import java.util.UUID
import z9.drivers.redis.DistributedCache

class JtiCacheImpl_DistributedCache(
    private val distributedCache: DistributedCache
) : JtiCache {

    override fun validateJti(deviceId: UUID, jti: String, expiry: Instant) {
        val cacheKey = "$keyPrefix$deviceId-$jti"
        // This lookup only rejects a known replay early, while setIfAbsent below decides between
        // concurrent callers.
        val existing = distributedCache.get(cacheKey)
        if (existing != null) {
            throw IllegalTokenException("JTI has already been used", "jti")
        }
        val now = Instant.now()
        // With an expiry 90 s ahead the ttl is 90, while one 20 days ahead gives 1,209,600
        // seconds.
        val ttl = minOf(
            Duration.ofDays(14).seconds,
            expiry.epochSecond - now.epochSecond
        )
        if (ttl <= 0) {
            throw IllegalTokenException("Token is already expired", "exp")
        }
        // Set only when no other thread or node has set the key since the check above.
        if (!distributedCache.setIfAbsent(cacheKey, "1", ttl.toInt())) {
            throw IllegalTokenException("JTI has already been used", "jti")
        }
    }

    private val keyPrefix: String = "jti:"
}
