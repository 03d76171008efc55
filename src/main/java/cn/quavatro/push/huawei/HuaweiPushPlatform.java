/*
 * Implements the platform contract on HMS Push. register turns push on, then a worker TokenTask
 * reads the app id from the AGConnect config, fetches the token, caches it in the token field and
 * hands it to the caller. queryToken and deleteToken answer from that cached token without calling
 * HMS; setToken, used when HMS sends a new token, replaces the cache and asks PushManager to
 * schedule start. Topic subscribe and unsubscribe go through HmsMessaging and report the task
 * outcome with the topic as data.
 */
package cn.quavatro.push.huawei;

import android.content.Context;
import android.text.TextUtils;

import cn.quavatro.push.IPlatform;
import cn.quavatro.push.PushManager;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

import com.huawei.agconnect.config.AGConnectServicesConfig;

import app.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.huawei.hmf.tasks.Task;

import logging.ErrorReporter;

/**
 * 华为推送
 */
public class HuaweiPushPlatform implements cn.quavatro.push.IPlatform {

    /**
     * The callback may be null; msg is null and the topic is returned as data.
     */
    public static void onSubscribeResult(Callback callback, String topic, Task task) {
        if (null != callback) {
            callback.onResult(task.isSuccessful(), null, topic);
        }
    }
    public static void onUnsubscribeResult(Callback callback, String topic, Task task) {
        if (null != callback) {
            callback.onResult(task.isSuccessful(), null, topic);
        }
    }

    /**
     * Stays null until a token fetch succeeds or setToken runs; written from the TokenTask thread
     * and from setToken.
     */
    public String token;

    public HuaweiPushPlatform() {
        this.token = null;
    }

    /**
     * Always empty, so isSubscribed below is false for every topic.
     */
    @Override
    public List<String> getTopics() {
        return new ArrayList<String>();
    }

    // 检查配置
    public boolean checkConfig(Map<String, String> config) {
        // Accepts any config, null included, so createPlatform never rejects this class on
        // configuration.
        return true;
    }

    @Override
    public String getChannelId(Context context, String channelId) {
        // The argument is ignored, so PushManager.getChannelName never falls back to its default
        // while this platform is active.
        return "com.huawei.android.pushagent";
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean areNotificationsEnabled(Context context) {
        // Always false, so PushManager.isNotificationEnabled reports false whenever this platform
        // is selected.
        return false;
    }

    // 开启推送
    @Override
    public void start() {
    }

    @Override
    public boolean isSubscribed(String topic) {
        return this.getTopics().contains(topic);
    }

    // 关闭推送
    @Override
    public void stop() {
    }

    @Override
    public void queryToken(long userId, Callback callback) {
        if (null == callback) return;

        // Status is true only when a non-empty token is cached; the cached value is returned as
        // is.
        callback.onResult(!TextUtils.isEmpty(this.token), null, token);
    }
    @Override
    public void deleteToken(long userId, Callback callback) {
        // Reports true with the current token and leaves the cached token unchanged.
        if (null != callback) {
            callback.onResult(true, "", this.token);
        }
    }

    @Override
    public String getPlatformName() {
        return "huawei";
    }

    /**
     * Runs on its own thread so the token fetch stays off the caller's thread; the callback is
     * invoked on this worker thread. Type 1 fetches a token, any other type reports failure.
     */
    public static class TokenTask extends Thread {

        public IPlatform.Callback callback;
        public final int type;

        public TokenTask(int type, IPlatform.Callback callback) {
            this.type = type;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                if (1 == type) {

                    Context context = AppContext.get();

                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");

                    if (null != this.callback) {
                        this.callback.onResult(!TextUtils.isEmpty(token), "", token);
                    }
                } else {
                    if (null != this.callback) {
                        this.callback.onResult(false, "", null);
                    }
                }
            } catch (ApiException e) {
                // An ApiException is logged and reported as a failure with its message.
                ErrorReporter.logError("\u83b7\u53d6\u7528\u6237token\u5931\u8d25", e.getLocalizedMessage(), e);

                if (null != this.callback) {
                    this.callback.onResult(false, e.getLocalizedMessage(), null);
                }
            }
            // Drops the callback after one result so the finished thread no longer references it.
            this.callback = null;
        }
    }

    @Override
    public void subscribe(String topic, IPlatform.Callback callback) {
        // Uses the application context from AppContext, not a caller context.
        HmsMessaging.getInstance(AppContext.get()).subscribe(topic).addOnCompleteListener(task -> onSubscribeResult(callback, topic, task));
    }

    @Override
    public void unsubscribe(String topic, IPlatform.Callback callback) {
        HmsMessaging.getInstance(AppContext.get()).unsubscribe(topic).addOnCompleteListener(task -> onUnsubscribeResult(callback, topic, task));
    }

    @Override
    public void register(Context context, IPlatform.Callback callback) {
        // requestToken ignores the task, so the token is fetched whatever the turnOnPush outcome.
        HmsMessaging.getInstance(context).turnOnPush()
                .addOnCompleteListener(task -> requestToken(callback, task));
    }

    public final void requestToken(IPlatform.Callback callback, Task task) {
            new HuaweiPushPlatform.TokenTask(1, (status, msg, token) -> HuaweiPushPlatform.this.onTokenResult(callback, status, msg, token)).start();
    }

    /**
     * Only a successful String result is cached; every result is still forwarded, and through
     * PushManager.onTokenResult a true status schedules start.
     */
    public final void onTokenResult(Callback callback, boolean status, String msg, Object data) {
        if (status) {
            if (null != data && data instanceof String) {
                this.token = (String) data;
            }
        }
        if (null != callback) {
            callback.onResult(status, msg, data);
        }
    }

    public void setToken(String token) {
        this.token = token;
        // Example: an empty or null token is stored, and scheduleTokenCheck(false) then does
        // nothing.
        PushManager.getInstance().scheduleTokenCheck(!TextUtils.isEmpty(this.token));
    }
}
