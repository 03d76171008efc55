package registry;

/**
 * 类型映射表中的一项: 按键查找值, 不认识的键返回 null
 */
public interface TypeEntry<K, V> {

    V get(K key);
}
