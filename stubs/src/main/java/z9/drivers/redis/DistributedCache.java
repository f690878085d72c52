package z9.drivers.redis;

import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for the host platform's cache shared between its servers, kept in this one's memory.
// A key is gone once its time to live has passed.
public class DistributedCache {
  private final Map<String, Map.Entry<String, Instant>> entries = new ConcurrentHashMap<>();

  public String get(String key) {
    Map.Entry<String, Instant> entry = entries.get(key);
    if (entry == null) {
      return null;
    }
    if (!Instant.now().isBefore(entry.getValue())) {
      entries.remove(key, entry);
      return null;
    }
    return entry.getKey();
  }

  /** Sets the key, in one step, only when it holds no live value; true when it was set. */
  public boolean setIfAbsent(String key, String value, int ttlSeconds) {
    Map.Entry<String, Instant> entry = Map.entry(value, Instant.now().plusSeconds(ttlSeconds));
    return entries.merge(key, entry, (old, given) -> Instant.now().isBefore(old.getValue()) ? old : given) == entry;
  }
}
