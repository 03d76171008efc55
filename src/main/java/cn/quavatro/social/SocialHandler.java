/*
 * Base class for one platform. Subclasses supply availability and config checks, init, login, pay,
 * result handling and a MessageBuilder per scene. share builds the platform message off the main
 * thread and passes it to shareMessage on the main thread. getConfig reads this platform's entries
 * from the Social registry by its runtime class.
 */
package cn.quavatro.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.quavatro.social.media.BaseMedia;

import java.util.Map;

import logging.ErrorReporter;

import social.builder.MessageBuilder;

/**
 * 一个社交平台的分享、登录与支付. T 为平台 SDK 的消息类型, 由 createBuilder 的构建器从 BaseMedia 转换
 */
public abstract class SocialHandler<T> {

    /**
     * Shared main-thread handler used to come back from the build thread.
     */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract boolean isAvailable(Map<String, String> config);

    public abstract void init(Context context);

    public abstract boolean isConfigValid(Context context, Map<String, String> config);

    /**
     * 在后台线程把媒体转换为平台消息(缩略图可能需要下载), 再回到主线程调用 shareMessage
     */
    public void share(final Activity activity, final String scene, final BaseMedia media, final Social.Callback callback) {
        // The builder is made on the calling thread; only build runs in the background.
        final MessageBuilder<T> builder = createBuilder(scene);
        new Thread(() -> {
            T message = null;
            try {
                // If the builder is missing or build throws, message stays null, and shareMessage
                // is still called with it.
                message = builder == null ? null : builder.build(media);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            final T result = message;
            MAIN.post(() -> shareMessage(activity, scene, result, callback));
        }).start();
    }

    public abstract void shareMessage(Activity activity, String scene, T message, Social.Callback callback);

    public abstract void login(Activity activity, Social.Callback callback);

    public abstract void pay(Activity activity, Map<String, String> params, Social.Callback callback);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public void release() {
    }

    /**
     * 本平台通过 Social.setConfig 登记的配置项
     */
    public String getConfig(String key) {
        // Looks up by getClass, so the config must be registered under the concrete subclass.
        Map<String, String> config = Social.getConfig(getClass());
        return config == null ? null : config.get(key);
    }

    public abstract MessageBuilder<T> createBuilder(String flag);
}
