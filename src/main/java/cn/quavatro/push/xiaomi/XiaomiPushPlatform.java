/*
 * Adapts the Xiaomi MiPushClient to IPlatform. checkConfig stores the key pair that register
 * passes to the SDK, and every other call goes straight to the SDK. Every call that takes a
 * callback answers it at once, without waiting for the SDK. Each userId becomes an alias and an
 * account name of the form user_<id>.
 */
package cn.quavatro.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import cn.quavatro.push.IPlatform;

import com.xiaomi.mipush.sdk.MiPushClient;

import app.AppContext;

import java.util.List;
import java.util.Map;

public class XiaomiPushPlatform implements IPlatform {

    public String appKey;
    public String appSecret;

    @Override
    public String getPlatformName() {
        return "xiaomi";
    }

    @Override
    public boolean checkConfig(Map<String, String> info) {
        if (info == null || TextUtils.isEmpty(info.get("appkey")) || TextUtils.isEmpty(info.get("appsecret"))) {
            return false;
        }
        appKey = info.get("appkey");
        appSecret = info.get("appsecret");
        return true;
    }

    @Override
    public boolean isAvailable() {
        // Always true, with no check of the device or of the configuration.
        return true;
    }

    @Override
    public void register(Context context, Callback callback) {
        MiPushClient.registerPush(context, appKey, appSecret);
        // The callback always gets false here. The registration outcome arrives later in
        // PushMessageReceiver.onReceiveRegisterResult.
        if (callback != null) {
            callback.onResult(false, null, null);
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public String getChannelId(Context context, String channelId) {
        // Built from the package name, so package a.b gives mipush_a.b_default; the channelId
        // argument is not used.
        return "mipush_" + context.getPackageName() + "_default";
    }

    @Override
    public boolean areNotificationsEnabled(Context context) {
        return false;
    }

    @Override
    public void queryToken(long userId, Callback callback) {
        // The same string is set as both alias and user account, for example user_42 for userId
        // 42.
        MiPushClient.setAlias(AppContext.get(), "user_" + userId, null);
        MiPushClient.setUserAccount(AppContext.get(), "user_" + userId, null);
        if (callback != null) {
            callback.onResult(true, "", "user_" + userId);
        }
    }

    @Override
    public void deleteToken(long userId, Callback callback) {
        MiPushClient.unsetAlias(AppContext.get(), "user_" + userId, null);
        MiPushClient.unsetUserAccount(AppContext.get(), "user_" + userId, null);
        if (callback != null) {
            callback.onResult(true, "", "user_" + userId);
        }
    }

    @Override
    public boolean isSubscribed(String tag) {
        return getTopics2().contains(tag);
    }

    @Override
    public void subscribe4(String tag, Callback callback) {
        MiPushClient.subscribe(AppContext.get(), tag, null);
        if (callback != null) {
            callback.onResult(true, "", tag);
        }
    }

    @Override
    public void unsubscribe2(String tag, Callback callback) {
        MiPushClient.unsubscribe(AppContext.get(), tag, null);
        if (callback != null) {
            callback.onResult(true, "", tag);
        }
    }

    @Override
    public List<String> getTopics2() {
        return MiPushClient.getAllTopic(AppContext.get());
    }

    @Override
    public void start() {
        // Subscribes the device to the "xiaomi" topic each time start is called.
        MiPushClient.subscribe(AppContext.get(), "xiaomi", null);
    }

}
