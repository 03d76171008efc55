/*
 * Looks up a value by key and, on a miss, builds one by reflection; subclasses supply the storage
 * through getCached, create and clearAll.
 */
package app.cache2;

import androidx.annotation.NonNull;

public abstract class  AbstractCache<K, V> {

    /**
     * Uses the class's no-argument constructor; a failure is printed and returns null, and the key
     * is unused here.
     */
    public V create(K key,Class<? extends V> cls){
        try {
            return cls.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    public V getOrCreate(@NonNull K key, @NonNull Class<? extends V> cls){
        V val=getCached(key);
        if(val==null){
            val=create(key,cls);
        }
        return val;
    }

    public abstract V getCached(@NonNull K key);

    /**
     * clear cached data
     */
    public abstract void clearAll();
}
