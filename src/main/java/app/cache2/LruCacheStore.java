/*
 * Backs AbstractCache with a size-bounded android LruCache: values built by create are stored
 * there, and later hits come from it until they are evicted or cleared.
 */
package app.cache2;

import android.util.LruCache;

import androidx.annotation.NonNull;

public class LruCacheStore<K, V> extends AbstractCache<K, V> {

    public final LruCache<K, V> lruCache;

    public LruCacheStore(int maxSize) {
        this.lruCache = new LruCache<>(maxSize);
    }

    @Override
    public V create(K key,Class<? extends V> cls) {
        // Only an instance that was built is cached; a null result leaves the map untouched.
        V val= super.create(key,cls);
        if(val!=null){
            lruCache.put(key,val);
        }
        return val;
    }

    @Override
    public V getCached(@NonNull K key) {
        return lruCache.get(key);
    }

    @Override
    public void clearAll() {
        lruCache.evictAll();
    }

    public LruCache<K, V> getLruCache() {
        return lruCache;
    }
}
