/*
 * Keeps saved state maps in a static map keyed by string, so the data stays in memory rather than
 * in the Bundle. take removes the entry, so each saved state can be restored only once. The
 * methods that touch the map are synchronized on the class.
 */
package state;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 界面重建时的状态数据: 以界面实例的键保存, 恢复时取出一次
 */
public final class StateCache {

    private static final HashMap<String, HashMap<String, Serializable>> states = new HashMap<>();

    private StateCache() {
    }

    public static synchronized void put(String key, HashMap<String, Serializable> state) {
        states.put(key, state);
    }

    public static synchronized HashMap<String, Serializable> take(String key) {
        // A null key returns null without touching the map.
        return key == null ? null : states.remove(key);
    }

    public static synchronized void clear() {
        states.clear();
    }

    public static void release() {
        clear();
    }
}
