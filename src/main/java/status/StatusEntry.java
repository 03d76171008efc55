package status;

/**
 * 状态布局中注册的一个状态页
 */
public interface StatusEntry {
}
