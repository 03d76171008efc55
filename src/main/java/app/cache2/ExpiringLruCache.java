/*
 * Keeps values in a size-bounded LRU map, each wrapped with an absolute expiry time in
 * milliseconds, where 0 means it never expires. get, remove and snapshot hide and drop entries
 * that have run out. evict either empties the map or sweeps out every expired entry. An expired
 * entry otherwise stays until it is touched or pushed out by size.
 */
package app.cache2;

import androidx.collection.LruCache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 带超时的内存缓存
 */
public class ExpiringLruCache<K, V> {

    /**
     * Holds ExpiringEntry wrappers; values are unwrapped and cast on the way out.
     */
    public final LruCache<K, ExpiringEntry> cache;

    public ExpiringLruCache(int maxSize) {
        cache = new LruCache<>(maxSize);
    }

    public void evict(boolean force) {
        if (force) {
            cache.evictAll();
        } else {
            // Iterates a snapshot copy, so entries can be removed from the live cache inside the
            // loop.
            Map<K, ExpiringEntry> data = cache.snapshot();
            Iterator<Map.Entry<K, ExpiringEntry>> en = data.entrySet().iterator();
            long current = System.currentTimeMillis();
            Map.Entry<K, ExpiringEntry> entry;
            while (en.hasNext()) {
                entry = en.next();
                if (entry == null) continue;
                ExpiringEntry mete = entry.getValue();
                // An entry whose expiry equals the current millisecond is kept by this sweep.
                if (mete != null && (mete.expiresAt == 0 || mete.expiresAt >= current)) {
                    continue;
                }
                cache.remove(entry.getKey());
            }
        }
    }

    public void clear() {
        evict(true);
    }

    public static class ExpiringEntry<T> {
        public T value;
        public long expiresAt;

        public ExpiringEntry(T data, long timeOut) {
            this.value = data;
            // Converts seconds to milliseconds: a timeout of 60 stored at time T gives expiresAt T
            // + 60000, and 0 keeps the entry forever.
            this.expiresAt = timeOut == 0 ? 0 : System.currentTimeMillis() + timeOut * 1000;
        }
    }

    public V get(K key) {
        ExpiringEntry data = cache.get(key);
        // A missing or expired entry falls through to remove, so a stale read also frees its slot.
        if (data != null && (data.expiresAt == 0 || data.expiresAt > System.currentTimeMillis())) {
            return (V) data.value;
        }
        cache.remove(key);
        return null;
    }

    /**
     * Stores a value; a null value removes the key.
     *
     * @param time  seconds
     * @return the given value if it replaced an existing entry, or null
     */
    public V put(K key, V value, long time) {
        if (value == null) {
            cache.remove(key);
        } else {
            // LruCache.put returns the previous wrapper, which is how a replacement is detected.
            ExpiringEntry data = cache.put(key, new ExpiringEntry(value, time));
            if (data != null) {
                return value;
            }
        }
        return null;
    }

    public V remove(K key) {
        ExpiringEntry data = cache.remove(key);
        // An expired entry is still taken out of the cache but reported as absent.
        if (data != null && (data.expiresAt == 0 || data.expiresAt > System.currentTimeMillis())) {
            return (V) data.value;
        }
        cache.remove(key);
        return null;
    }

    /**
     * resize the cache, please use careful
     */
    public void resize(int size) {
        cache.resize(size);
    }

    public Map<K, V> snapshot() {
        Map<K, V> map = new LinkedHashMap<>();
        Map<K, ExpiringEntry> data = cache.snapshot();
        Iterator<Map.Entry<K, ExpiringEntry>> en = data.entrySet().iterator();
        long current = System.currentTimeMillis();
        Map.Entry<K, ExpiringEntry> entry;
        while (en.hasNext()) {
            entry = en.next();
            if (entry == null) continue;
            ExpiringEntry mete = entry.getValue();
            // Live entries are copied unwrapped in the snapshot's order; expired ones are removed
            // from the cache as a side effect.
            if (mete != null && (mete.expiresAt == 0 || mete.expiresAt >= current)) {
                map.put(entry.getKey(), (V) mete.value);
                continue;
            }
            cache.remove(entry.getKey());
        }
        return map;
    }

}
