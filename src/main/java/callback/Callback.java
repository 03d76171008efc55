package callback;

/**
 * 通用结果回调
 *
 * @param <T> 结果类型
 */
public interface Callback<T> {

    void onResult(T data);

    default void call(T data) {
        onResult(data);
    }

    default void onCallback(T data) {
        onResult(data);
    }
}
