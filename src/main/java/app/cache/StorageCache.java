/*
 * Adapts the Cache interface to the StorageManager singleton, passing each call through with its
 * arguments unchanged. clear does nothing, size always reports 0, and evict turns the manager's
 * count result into true only when it is above zero.
 */
package app.cache;

import app.api.Cache;

import storage.StorageManager;

import java.io.Serializable;

public class StorageCache implements Cache{

    @Override
    public boolean contains(String key) {
        return StorageManager.getInstance().contains(key);
    }

    @Override
    public boolean remove(String key) {
        return StorageManager.getInstance().remove(key);
    }

    @Override
    public void clear() {

    }

    @Override
    public <T extends Serializable> boolean put(String key, T value, long time) {
        return StorageManager.getInstance().put(key, value, time);
    }

    @Override
    public boolean evict(boolean force) {
        // A count of 0 or below becomes false.
        return StorageManager.getInstance().evict(force) > 0;
    }

    @Override
    public <T extends Serializable> T get(String key) {
        return (T) StorageManager.getInstance().get(key);
    }

    @Override
    public long size() {
        // Reports zero whatever the manager holds.
        return 0;
    }
}
