/*
 * Puts an optional in-memory expiring LRU layer in front of another Cache that stores entries on
 * disk. Writes update memory at once. The matching disk work runs inline when called off the main
 * thread, and is queued on the ThreadHelper executor when called on the main thread. Reads check
 * memory first and then disk. pendingRemovals covers the gap before a queued disk removal runs, so
 * get and contains skip the disk copy of a key that is being removed.
 */
package app.cache;

import android.os.Looper;

import app.cache2.ExpiringLruCache;

import app.support.ThreadHelper;

import app.util.DensityUtils;

import app.api.Cache;

import java.io.Serializable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Memory cache placed in front of a disk cache; disk operations started on the
 * main thread run on a background executor.
 */
public class MemoryDiskCache implements Cache {

    public final Cache diskCache;
    /**
     * Null when memSize is zero or negative; every use checks for that.
     */
    public final ExpiringLruCache<String, Serializable> memoryCache;
    /**
     * Keys whose disk entry is still queued for removal; get does not read them from disk.
     */
    public final Set<String> pendingRemovals = ConcurrentHashMap.newKeySet();

    public MemoryDiskCache(int memSize, Cache diskCache) {
        // A MemoryDiskCache is refused as the delegate, so the layers cannot nest.
        if (null == diskCache || diskCache instanceof MemoryDiskCache) {
            throw new RuntimeException("DiskCache is null or cache instanceof ExecutorCache");
        }
        memoryCache = memSize > 0 ? new ExpiringLruCache<>(memSize) : null;
        this.diskCache = diskCache;
    }

    @Override
    public boolean contains(String key) {
        if (null != memoryCache && null != memoryCache.get(key)) {
            return true;
        }
        // A key queued for removal reports absent even while its file still exists.
        return null != diskCache && !pendingRemovals.contains(key) && diskCache.contains(key);
    }

    @Override
    public boolean remove(String key) {
        if (null == key || key.isEmpty()) {
            return false;
        }
        // The pending flag is cleared only after the disk delete has finished.
        Runnable task = () -> {
            removeFromDisk(key);
            pendingRemovals.remove(key);
        };
        if (null != memoryCache) {
            // Memory is cleared synchronously, so a get right after remove misses even before the
            // disk work runs.
            memoryCache.remove(key);
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            task.run();
            return true;
        }
        // The key is marked before the task is queued, so a get that runs in between does not read
        // the stale disk copy.
        pendingRemovals.add(key);
        ThreadHelper
                .getInstance()
                .execute(task);
        return true;
    }

    @Override
    public void clear() {
        if (null != memoryCache) {
            memoryCache.clear();
        }
    }

    @Override
    public <T extends Serializable> boolean put(String key, T value, long time) {
        if (null == key || key.isEmpty()) {
            return false;
        }
        // 在调用线程中先转换对象
        Serializable serializable = null != value ? DensityUtils.convert(value) : null;
        Runnable task = () -> putToDisk(serializable, key, value, time);
        if (null != memoryCache) {
            // Memory is updated before the disk write, so reads see the new value right away even
            // when the write is queued.
            memoryCache.put(key, serializable, time);
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            task.run();
            return true;
        }
        ThreadHelper
                .getInstance()
                .execute(task);
        return true;
    }

    @Override
    public boolean evict(boolean force) {
        // The memory layer is emptied in full whether or not force is set; force only changes what
        // the disk cache deletes.
        if (null != memoryCache) {
            memoryCache.clear();
        }
        Runnable task = () -> evictDisk(force);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            task.run();
            return true;
        }
        ThreadHelper
                .getInstance()
                .execute(task);
        return true;
    }

    @Override
    public <T extends Serializable> T get(String key) {
        if (null == key || key.isEmpty()) {
            return null;
        }
        Serializable value = null;
        if (null != memoryCache) {
            value = memoryCache.get(key);
        }
        if (null == value && !pendingRemovals.contains(key)) {
            // Disk hits are returned without being copied into memory.
            value = diskCache.get(key);
        }
        return (T) value;
    }

    public Cache getDiskCache() {
        return diskCache;
    }

    public final void evictDisk(boolean force) {
        diskCache.evict(force);
    }

    public final void removeFromDisk(String key) {
        diskCache.remove(key);
    }

    public final void removeFromDiskAsync(String key) {
        diskCache.remove(key);
    }

    public final void putToDisk(Serializable serializable, String key, Serializable old, long time) {
        // A null converted value acts as a delete in both layers.
        if (null == serializable) {
            diskCache.remove(key);
            if (null != memoryCache) {
                memoryCache.remove(key);
            }
            return;
        }
        // On success memory is rewritten with the same value; on failure the memory copy is
        // dropped so memory never holds what the disk lacks.
        if (diskCache.put(key, serializable, time)) {
            if (null != memoryCache) {
                memoryCache.put(key, serializable, time);
            }
        } else if (null != memoryCache) {
            memoryCache.remove(key);
        }
    }

    /**
     * 取出对象并移除缓存
     *
     * @param key 对象的键
     */
    public Serializable pop(String key) {
        if (null == key || key.isEmpty()) {
            return null;
        }
        Serializable serializable = null;
        if (null != memoryCache) {
            // The memory entry is taken out first; the disk read below still runs on the caller's
            // thread, even on the main thread.
            serializable = memoryCache.remove(key);
        }
        if (null == serializable) {
            serializable = diskCache.get(key);
        }
        Runnable task = () -> {
            removeFromDiskAsync(key);
            pendingRemovals.remove(key);
        };
        if (Looper.myLooper() != Looper.getMainLooper()) {
            task.run();
        } else {
            // Same pending-removal marking as remove, so the popped key is not served from disk
            // while its delete is queued.
            pendingRemovals.add(key);
            ThreadHelper.getInstance().execute(task);
        }
        return serializable;
    }

    /**
     * 保存对象
     *
     * @param key    对象的键
     * @param value  对象实例
     * @param time   对象有效时长,单位秒
     * @param toMem  是否同时保存到内存
     * @param <T>    对象类型
     * @return boolean
     */
    public <T extends Serializable> boolean putWithMemory(String key, T value, long time, boolean toMem) {
        if (null == key || key.isEmpty()) {
            return false;
        }

        // A null value deletes the entry from both layers and counts as success.
        if (null == value) {
            diskCache.remove(key);
            if (null != memoryCache) {
                memoryCache.remove(key);
            }
            return true;
        }

        // Unlike put, this runs fully on the caller's thread and stores the value without
        // DensityUtils conversion.
        if (diskCache.put(key, value, time)) {
            if (null != memoryCache) {
                if (toMem) {
                    memoryCache.put(key, value, time);
                } else {
                    memoryCache.remove(key);
                }
            }
            return true;
        } else if (null != memoryCache) {
            // With no memory layer, a failed disk write falls through to the final return false.
            memoryCache.remove(key);
            return false;
        }

        return false;
    }


    @Override
    public long size() {
        // Only the disk layer's size is reported; memory entries are not counted.
        return diskCache.size();
    }
}
