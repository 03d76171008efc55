/*
 * Default methods that save a screen's state into StateCache and, on creation, restore it or load
 * fresh data. saveState(Bundle, String) gathers values through a chain of delegating hooks ending
 * in onShareIntercept. It stores the map, and its key in the Bundle, only if that chain returns
 * true. initData(Bundle) takes the map back once and tries the restore chain ending in
 * onLoginIntercept. On failure it falls back to onLoadData, which leads through initData() and
 * loadData to onRetry. Each link above an overridden hook passes its result along.
 */
package state;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 界面的数据初始化与状态保存流程: 重建时先尝试恢复保存的状态, 恢复失败再加载数据.
 * 保存与恢复各有一串同义的回调, 界面重写其中任意一个即可
 */
public interface StateHandler {

    /**
     * Bundle key under which the StateCache key is stored.
     */
    String KEY_STATE = "state_handler_key";

    /**
     * 是否保存与恢复界面状态
     */
    default boolean isEnabled() {
        // Defaults to isDefaultEnabled, which is true; saving and restoring both check it.
        return isDefaultEnabled();
    }

    default boolean isDefaultEnabled() {
        return true;
    }

    /**
     * 保存状态数据到 StateCache, Bundle 中只记录其键
     */
    default void saveState(Bundle outState, String key) {
        if (!isEnabled()) {
            return;
        }
        HashMap<String, Serializable> map = new HashMap<>();
        // With the default chain this returns false, so nothing is cached and the Bundle gets no
        // key until a hook is overridden.
        if (saveState(outState, map)) {
            StateCache.put(key, map);
            // Only the key goes into the Bundle; the map itself lives in StateCache.
            outState.putString(KEY_STATE, key);
        }
    }

    default boolean saveState(Bundle outState, HashMap<String, Serializable> map) {
        return onSaveInstanceStateData(outState, map);
    }

    default boolean onSaveInstanceStateData(Bundle outState, HashMap<String, Serializable> map) {
        return onSaveState(outState, map);
    }

    default boolean onSaveState(Bundle outState, HashMap<String, Serializable> map) {
        return onInterceptSave(outState, map);
    }

    default boolean onInterceptSave(Bundle outState, HashMap<String, Serializable> map) {
        return onPrepareBundle(outState, map);
    }

    default boolean onPrepareBundle(Bundle outState, HashMap<String, Serializable> map) {
        return onShareIntercept(outState, map);
    }

    default boolean onShareIntercept(Bundle outState, HashMap<String, Serializable> map) {
        // End of the save chain; false means there is nothing to save.
        return false;
    }

    default boolean restoreState(Bundle savedInstanceState, HashMap<String, Serializable> map) {
        return onRestoreInstanceStateData(savedInstanceState, map);
    }

    default boolean onRestoreInstanceStateData(Bundle savedInstanceState, HashMap<String, Serializable> map) {
        return onRestoreState(savedInstanceState, map);
    }

    default boolean onRestoreState(Bundle savedInstanceState, HashMap<String, Serializable> map) {
        return onResumeState(savedInstanceState, map);
    }

    default boolean onResumeState(Bundle savedInstanceState, HashMap<String, Serializable> map) {
        return onInterceptRestore(savedInstanceState, map);
    }

    default boolean onInterceptRestore(Bundle savedInstanceState, HashMap<String, Serializable> map) {
        return onInterceptBundle(savedInstanceState, map);
    }

    default boolean onInterceptBundle(Bundle savedInstanceState, HashMap<String, Serializable> map) {
        return onLoadExtras(savedInstanceState, map);
    }

    default boolean onLoadExtras(Bundle savedInstanceState, HashMap<String, Serializable> map) {
        return onRestoreExtras(savedInstanceState, map);
    }

    default boolean onRestoreExtras(Bundle savedInstanceState, HashMap<String, Serializable> map) {
        return onLoginIntercept(savedInstanceState, map);
    }

    default boolean onLoginIntercept(Bundle savedInstanceState, HashMap<String, Serializable> map) {
        // End of the restore chain; false sends initData on to onLoadData.
        return false;
    }

    /**
     * 初始化数据: 有保存的状态且恢复成功时不再加载
     */
    default void initData(Bundle savedInstanceState) {
        // take removes the cached map, so a second initData with the same Bundle finds nothing; a
        // missing key or a disabled handler gives null.
        HashMap<String, Serializable> map = savedInstanceState == null || !isEnabled() ? null
                : StateCache.take(savedInstanceState.getString(KEY_STATE));
        // When restore fails, the map already taken is passed to onLoadData as args, so its values
        // are not lost.
        if (map != null && restoreState(savedInstanceState, map)) {
            return;
        }
        // With no saved map, args is an empty map, never null.
        onLoadData(savedInstanceState, map == null ? new HashMap<>() : map);
    }

    /**
     * 加载数据, 默认调用 initData()
     *
     * @return 是否开始了加载
     */
    default boolean onLoadData(Bundle savedInstanceState, HashMap<String, Serializable> args) {
        // By default args and the Bundle are ignored and the initData(), loadData, onRetry chain
        // runs.
        initData();
        return true;
    }

    default void initData() {
        loadData();
    }

    default void loadData() {
        onRetry();
    }

    /**
     * loadData 的默认做法: 界面在这里加载数据, 权限请求重试后再次初始化时也会再调用; 默认不做事
     */
    default void onRetry() {
    }
}
