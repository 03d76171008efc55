/*
 * Declares the status-layout contract and funnels many alias methods into two operations:
 * registering an entry through put or register, and showing a status with a Bundle through
 * setStatus or putBundle. Variants taking a StatusEntry pass its toBundle() as args, or null args
 * when the entry is null. EventListener follows the same pattern with a three-step default chain.
 */
package status;

import android.os.Bundle;

/**
 * 状态布局: 在内容之上显示注册过的状态页(加载中、空数据、出错等), 状态为空或未注册时显示内容
 */
public interface StatusHost {

    /**
     * 注册状态页, put 与 register 互为默认实现, 实现类重写其中之一
     */
    default void put(String status, StatusEntry entry) {
        register(status, entry);
    }

    default void register(String status, StatusEntry entry) {
        put(status, entry);
    }

    /**
     * 显示状态页, setStatus 与 putBundle 互为默认实现, 实现类重写其中之一
     */
    default void setStatus(String status, Bundle args) {
        putBundle(status, args);
    }

    default void putBundle(String status, Bundle args) {
        setStatus(status, args);
    }

    StatusEntry remove(String status);

    /**
     * @return 当前显示的状态, 显示内容时为 null
     */
    String status();

    void release();

    EventListener getEventListener();

    void setEventListener(EventListener listener);

    default void addStatus(String status, StatusEntry entry) {
        put(status, entry);
    }

    default void addState(String status, StatusEntry entry) {
        put(status, entry);
    }

    default void registerStatus(String status, StatusEntry entry) {
        put(status, entry);
    }

    default void registerState(String status, StatusEntry entry) {
        put(status, entry);
    }

    default void setDefaultArgs(String status, StatusEntry entry) {
        put(status, entry);
    }

    default void setStatus(String status) {
        setStatus(status, null);
    }

    default void show(String status) {
        setStatus(status, null);
    }

    /**
     * A null entry gives null args, which in StatusDelegate means icon and text come from the
     * registered entry or the built-in texts.
     */
    default void show(String status, StatusEntry args) {
        setStatus(status, args == null ? null : args.toBundle());
    }

    default void showStatus(String status) {
        setStatus(status, null);
    }

    default void showStatus(String status, StatusEntry args) {
        setStatus(status, args == null ? null : args.toBundle());
    }

    default void showState(String status) {
        setStatus(status, null);
    }

    default void showState(String status, StatusEntry args) {
        setStatus(status, args == null ? null : args.toBundle());
    }

    default void showWithArgs(String status, Bundle args) {
        setStatus(status, args);
    }

    default void showWithArgs(String status, StatusEntry args) {
        setStatus(status, args == null ? null : args.toBundle());
    }

    default void showStatusWithExtras(String status, Bundle args) {
        setStatus(status, args);
    }

    default void setState(String status, StatusEntry args) {
        setStatus(status, args == null ? null : args.toBundle());
    }

    default void updateStatus(String status, StatusEntry args) {
        setStatus(status, args == null ? null : args.toBundle());
    }

    default void switchStatus(String status) {
        setStatus(status, null);
    }

    default void clearState(String status) {
        setStatus(status, null);
    }

    default void hideStatus(String status) {
        setStatus(status, null);
    }

    default void hide(String status) {
        setStatus(status, null);
    }

    /**
     * 状态页事件, 如点击出错页时的 reload; 实现类按需重写其中一个方法
     */
    interface EventListener {

        /**
         * Calls pass down onEvent, onStatusEvent, onJsCommand, the last doing nothing, so
         * overriding any one receives calls made to it or to any method above it; StatusDelegate
         * calls onEvent with the reload event and the status name as data.
         */
        default void onEvent(StatusEntry entry, String event, String data) {
            onStatusEvent(entry, event, data);
        }

        default void onStatusEvent(StatusEntry entry, String event, String data) {
            onJsCommand(entry, event, data);
        }

        default void onJsCommand(StatusEntry entry, String event, String data) {
        }
    }
}
