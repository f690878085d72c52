/*
 * Tests both JtiCache implementations with one shared check: a jti is accepted once per device,
 * rejected the second time with the jti claim named, and accepted again for another device. The
 * distributed cache is also tested for refusing an already expired token, and for a race in which
 * a competing take of the same jti happens between the cache's read and its write.
 */
package com.ellevex.token;

import com.ellevex.token.exception.IllegalTokenException;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import z9.drivers.redis.DistributedCache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class JtiCacheTest {

    private final UUID device = UUID.randomUUID();
    /**
     * One minute ahead, so the entries these tests make are still live when they are checked
     * again.
     */
    private final Instant expiry = Instant.now().plusSeconds(60);

    @Test
    void caffeineCacheTakesAJtiOncePerDevice() {
        assertOncePerDevice(new JtiCacheImpl_Caffeine());
    }

    @Test
    void distributedCacheTakesAJtiOncePerDeviceAndNoExpiredToken() {
        JtiCache cache = new JtiCacheImpl_DistributedCache(new DistributedCache());
        assertOncePerDevice(cache);

        // An expiry one second in the past is refused with exp named, even though jti-2 was never
        // used.
        IllegalTokenException e = assertThrows(IllegalTokenException.class,
                () -> cache.validateJti(device, "jti-2", Instant.now().minusSeconds(1)));
        assertEquals(List.of("exp"), e.getClaims());

        // Simulates another node: on the first call to get, after the real read, the cache runs a
        // whole validateJti for jti-3 through itself. The outer call has then read no entry, yet
        // it must still reject. raced is set before the nested call, so the nested validation's
        // own get does not recurse.
        DistributedCache racedCache = new DistributedCache() {
            private boolean raced;

            @Override
            public String get(String key) {
                String value = super.get(key);
                if (!raced) { // another node takes the same jti between this read and the write
                    raced = true;
                    new JtiCacheImpl_DistributedCache(this).validateJti(device, "jti-3", expiry);
                }
                return value;
            }
        };
        assertThrows(IllegalTokenException.class, () -> new JtiCacheImpl_DistributedCache(racedCache).validateJti(device, "jti-3", expiry));
    }

    private void assertOncePerDevice(JtiCache cache) {
        cache.validateJti(device, "jti-1", expiry);
        IllegalTokenException e = assertThrows(IllegalTokenException.class, () -> cache.validateJti(device, "jti-1", expiry));
        assertEquals(List.of("jti"), e.getClaims());
        // A new random device with the same jti passes, so the key combines device and jti.
        cache.validateJti(UUID.randomUUID(), "jti-1", expiry);
    }
}
