/*
 * Lets an object write its state into a map and read it back; restoreState may throw when the
 * map's data cannot be read.
 */
package state;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 可以把自身状态保存到 map 中并从中恢复的对象
 */
public interface StateSaver {

    boolean saveState(HashMap<String, Serializable> data);

    void restoreState(HashMap<String, Serializable> data) throws Exception;
}
