/*
 * Backs AbstractCache with a concurrent map of weak references, so a value can be
 * garbage-collected once nothing else holds it; getCached then reports a miss and getOrCreate
 * builds a new one.
 */
package app.cache2;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WeakCache<K, V> extends AbstractCache<K, V> {

    public final Map<K, WeakReference<V>> weakMap;

    public WeakCache() {
        this.weakMap = new ConcurrentHashMap<>();
    }

    @Override
    public V create(K key,Class<? extends V> cls) {
        V val= super.create(key,cls);
        if(val!=null){
            weakMap.put(key,new WeakReference<>(val));
        }
        return val;
    }

    @Override
    public V getCached(@NonNull K key) {
        WeakReference<V> ref = weakMap.get(key);
        // A cleared reference stays in the map and reads as null.
        return ref != null ? ref.get() : null;
    }

    @Override
    public void clearAll() {
        weakMap.clear();
    }
}
