/*
 * Rejects a second use of the same device and jti pair by keeping each pair seen in a bounded
 * in-memory Caffeine cache until its token expiry, capped at 14 days. validateJti goes through the
 * cache's map view, so the check and the store happen as one atomic step per key. JtiExpiryPolicy
 * fixes each entry's lifetime when the entry is created. The scheduler and the entry limit come
 * from the constructor and default to the system scheduler and 10,000 entries.
 */
package com.ellevex.token

import com.ellevex.token.exception.IllegalTokenException
import com.github.benmanes.caffeine.cache.Cache
import com.github.benmanes.caffeine.cache.Caffeine
import com.github.benmanes.caffeine.cache.Expiry
import com.github.benmanes.caffeine.cache.Scheduler
import java.time.Duration
import java.time.Instant
import java.util.Objects
import java.util.UUID

class JtiCacheImpl_Caffeine @JvmOverloads constructor(
    scheduler: Scheduler = Scheduler.systemScheduler(),
    maxSize: Int = DEFAULT_MAX_SIZE
) : JtiCache {

    private val cache: Cache<String, Instant> =
        Caffeine.newBuilder()
            .scheduler(Objects.requireNonNull(scheduler))
            .expireAfter(JtiExpiryPolicy(MAX_JTI_AGE))
            .maximumSize(maxSize.toLong())
            .build()

    /**
     * Throws an exception if the JTI already exists in the cache, otherwise stores it in the cache - eviction is based
     * on the token expiry, capped at a maximum age
     */
    override fun validateJti(deviceId: UUID, jti: String, expiry: Instant) {
        "$deviceId-$jti".let { cacheKey ->
            with(cache.asMap()) {
                // compute runs the lambda atomically for the key, so two concurrent calls with the
                // same pair cannot both store it. Throwing inside the lambda leaves the stored
                // entry as it was and passes the exception to the caller.
                compute(cacheKey) { _, existingValue ->
                    if (existingValue == null) {
                        expiry
                    } else {
                        throw IllegalTokenException("JTI has already been used", "jti")
                    }
                }
            }
        }
    }

    /**
     * Expiry policy checking that takes no account of direct usage
     */
    class JtiExpiryPolicy(maxJtiAge: Duration) : Expiry<String, Instant> {

        private val maxDuration = Objects.requireNonNull(maxJtiAge)

        /**
         * Uses the wall clock from Instant.now(), not currentTime. An expiry 3 days ahead lives 3
         * days, and one 20 days ahead is cut to 14 days.
         */
        override fun expireAfterCreate(key: String, value: Instant, currentTime: Long) =
            Duration.between(Instant.now(), value)
                .takeIf { it < maxDuration }?.toNanos()
                ?: maxDuration.toNanos()

        /**
         * Entries keep their creation lifetime, so reading or updating an entry never extends it.
         */
        override fun expireAfterUpdate(key: String, value: Instant, currentTime: Long, currentDuration: Long): Long =
            currentDuration

        override fun expireAfterRead(key: String, value: Instant, currentTime: Long, currentDuration: Long): Long =
            currentDuration
    }

    companion object {
        private const val DEFAULT_MAX_SIZE = 10_000
        private val MAX_JTI_AGE = Duration.ofDays(14)
    }

}
