package cn.quavatro.push;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * One push provider behind PushManager. Results come back through Callback, which may run off the
 * main thread; HuaweiPushPlatform fetches its token on a worker thread.
 */
public interface IPlatform {

    /**
     * 检查配置
     * @param config 配置信息
     * @return 返回是否配置正确
     */
    boolean checkConfig(Map<String, String> config);
    boolean isAvailable();
    void register(Context context, Callback callback);
    void start();
    void stop();

    boolean areNotificationsEnabled(Context context);

    interface Callback {
        /**
         * status is the success flag. data carries the token for token calls and the topic for
         * subscribe calls.
         */
        void onResult(boolean status, String msg, Object data);
    }

    /**
     * 查询设备token
     * @param userId 用户id
     * @param callback 查询回调
     */
    void queryToken(long userId, Callback callback);

    /**
     * 删除设备token
     * @param userId 用户id
     * @param callback 删除回调
     */
    void deleteToken(long userId, Callback callback);

    /**
     * 获取推送平台名
     */
    String getPlatformName();

    // 订阅Topic并添加监听
    default void subscribe(String topic, Callback callback) {
        subscribe4(topic, callback);
    }
    // 取消订阅Topic并添加监听
    default void unsubscribe(String topic, Callback callback) {
        unsubscribe2(topic, callback);
    }

    default List<String> getTopics() {
        return getTopics2();
    }

    // 平台实现 subscribe/unsubscribe/getTopics 或以下同义方法之一
    default void subscribe4(String topic, Callback callback) {
        subscribe(topic, callback);
    }

    default void unsubscribe2(String topic, Callback callback) {
        unsubscribe(topic, callback);
    }

    default List<String> getTopics2() {
        return getTopics();
    }

    /**
     * 是否订阅 Topic
     * @param topic 主题
     * @return 返回 是否订阅 topic
     */
    boolean isSubscribed(String topic);

    /**
     * Returning null or empty makes PushManager fall back to its default channel name.
     */
    String getChannelId(Context context, String channelId);
}
