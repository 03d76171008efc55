package app.api;

import java.io.Serializable;

/**
 * 键值缓存: 值可序列化, time 为有效时长(秒), 0 表示长期有效
 */
public interface Cache {

    boolean contains(String key);

    boolean remove(String key);

    void clear();

    <T extends Serializable> boolean put(String key, T value, long time);

    <T extends Serializable> T get(String key);

    /**
     * 清除过期数据, force 为 true 时清除全部数据
     */
    boolean evict(boolean force);

    long size();

    default <T extends Serializable> boolean put(String key, T value) {
        return put(key, value, 0);
    }

    /**
     * 没有对应的值时返回 defaultValue
     */
    default <T extends Serializable> T get(String key, T defaultValue) {
        T value = get(key);
        return value != null ? value : defaultValue;
    }

    default boolean purge(boolean force) {
        return evict(force);
    }
}
