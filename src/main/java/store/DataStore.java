/*
 * Holds a process-wide map of named objects in a lazily created singleton that release empties and
 * discards.
 */
package store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存数据存储, 内存不足时清空并释放实例
 */
public class DataStore {

    public static DataStore instance;

    public final Map<String, Object> memory = new ConcurrentHashMap<>();

    public static DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    /**
     * Clears the map before dropping the instance, so code still holding the old reference sees it
     * empty.
     */
    public static void release() {
        if (instance != null) {
            instance.clearMemory();
            instance = null;
        }
    }

    public void clearMemory() {
        memory.clear();
    }
}
