/*
 * Holds temporary objects in groups named after a class, or default when the class is null, each
 * group mapping a string key to a value. put with a null value removes the key, and take returns a
 * value and removes it, so a value read through take is read once. For example, putCommon(k, v)
 * followed by takeCommon(k, d) gives v, and a second takeCommon gives d.
 */
package app.support;

import java.util.HashMap;
import java.util.Map;

/**
 * desc   : 内存缓存，按分组和键存放临时数据，通用取值方法在取出后即移除该数据
 */
public class MemoryCache {

    public static MemoryCache instance;

    public final Map<String, Map<String, Object>> store = new HashMap<>();

    public static MemoryCache getInstance() {
        if (instance == null) {
            instance = new MemoryCache();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.store.clear();
            instance = null;
        }
    }

    /**
     * 清理全部的内存缓存
     */
    public void clearAll() {
        clearClass(null);
    }

    /**
     * 清理指定组，为null时清理全部
     *
     * @param clz 缓存使用模块分组
     */
    public void clearClass(Class clz) {
        if (clz == null) {
            // A null class clears every group, not only the default group.
            store.clear();
        } else {
            store.remove(clz.getName());
        }
    }

    /**
     * see {@link #clearClass(Class)}
     */
    public void clear(Class clz) {
        clearClass(clz);
    }

    /**
     * 获取缓存指定键对应的值，并在获取后清理
     *
     * @param clz          缓存使用模块分组
     * @param key          键
     * @param defaultValue 如果对应的缓存不存在，使用该默认值
     * @param <T>          值类型
     * @return 如果存在对应的缓存则返回缓存，否则返回默认值
     */
    public <T> T take(Class clz, String key, T defaultValue) {
        return fetch(clz, key, defaultValue, true);
    }

    @SuppressWarnings("unchecked")
    public <T> T fetch(Class clz, String key, T defaultValue, boolean isRemove) {
        if (key != null && !key.isEmpty()) {
            Map<String, Object> map = obtainMap(clz, true);
            Object saved = null;
            // With ifExist true a missing group is not created and map is null, so the default
            // value comes back.
            if (!key.isEmpty() && map != null && map.containsKey(key)) {
                saved = isRemove ? map.remove(key) : map.get(key);
            }
            // Because put never stores null, a null here only means the key was absent.
            if (saved != null) {
                defaultValue = (T) saved;
            }
        }
        return defaultValue;
    }

    /**
     * see {@link #take(Class, String, Object)}
     *
     * @param key          键
     * @param defaultValue 默认值
     * @param <T>          值类型
     * @return 如果对应的缓存不存在则返回默认值
     */
    public <T> T takeCommon(String key, T defaultValue) {
        return take(null, key, defaultValue);
    }

    public final Map<String, Object> mapFor(Class clz) {
        return obtainMap(clz, false);
    }

    /**
     * When ifExist is false a missing group is created and stored; when it is true a missing group
     * yields null.
     */
    public final Map<String, Object> obtainMap(Class clz, boolean ifExist) {
        String group = clz == null ? "default" : clz.getName();
        Map<String, Object> map = store.get(group);
        if (!ifExist && map == null) {
            map = new HashMap<>();
            store.put(group, map);
        }
        return map;
    }

    public MemoryCache put(Class clz, String key, Object value) {
        if (key != null && !key.isEmpty()) {
            if (value != null) {
                // mapFor creates the group if needed.
                mapFor(clz).put(key, value);
            } else {
                // A null value deletes the key without creating an empty group.
                Map<String, Object> map = obtainMap(clz, true);
                if (map != null) {
                    map.remove(key);
                }
            }
        }
        return this;
    }

    /**
     * see {@link #put(Class, String, Object)}
     */
    public MemoryCache put2(Class clz, String key, Object value) {
        return put(clz, key, value);
    }

    /**
     * 添加数据到公共缓存
     *
     * @param key   键
     * @param value 值
     * @return 当前实例
     */
    public MemoryCache putCommon(String key, Object value) {
        return put(null, key, value);
    }
}
