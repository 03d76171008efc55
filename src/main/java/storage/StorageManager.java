/*
 * Stores Serializable values by key through a FileCache rooted in a "storage" cache directory,
 * exposed as a lazily created shared instance.
 */
package storage;

import app.AppContext;
import app.cache.FileCache;
import app.support.ServiceLocator;

import service.LocalCacheProvider;

import java.io.File;
import java.io.Serializable;

/**
 * 持久化存储: 每个键一个文件, 保存在缓存目录的 storage 子目录中
 */
public class StorageManager {

    private static volatile StorageManager instance;

    private final FileCache cache;

    public StorageManager(File directory) {
        cache = new FileCache(directory);
    }

    public static StorageManager getInstance() {
        // Double-checked locking on the volatile field builds the shared instance once even if the
        // first calls race.
        if (instance == null) {
            synchronized (StorageManager.class) {
                if (instance == null) {
                    instance = new StorageManager(ServiceLocator.get(LocalCacheProvider.class)
                            .getCacheDir(AppContext.getContext(), "storage"));
                }
            }
        }
        return instance;
    }

    /**
     * Only drops the reference; the next getInstance builds a new manager.
     */
    public static void release() {
        instance = null;
    }

    public boolean contains(String key) {
        return cache.contains(key);
    }

    public boolean remove(String key) {
        return cache.remove(key);
    }

    public <T extends Serializable> boolean put(String key, T value, long time) {
        return cache.put(key, value, time);
    }

    public <T extends Serializable> T get(String key) {
        return cache.get(key);
    }

    /**
     * @return 删除的文件数
     */
    public int evict(boolean force) {
        // Counts directory entries before and after eviction, e.g. 10 files before and 7 after
        // returns 3; any file in the directory counts, not only cache entries.
        int before = count();
        cache.evict(force);
        return before - count();
    }

    private int count() {
        // listFiles gives null when the directory is missing or unreadable, counted as 0.
        File[] files = cache.directory.listFiles();
        return files == null ? 0 : files.length;
    }
}
