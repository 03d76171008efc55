package com.heytap.msp.push;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Oppo/Heytap push (not served by any registry here). Push is supported once init has
 * run. register hands the callback a registration id made from the app key, app secret and
 * package name (or an error when a key is missing), at once. Later events would go to the
 * callback set by setPushCallback; there are none here.
 */
public class HeytapPushManager {

    private static boolean initialized;
    private static ICallBackResultService pushCallback;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
        initialized = true;
    }

    public static boolean isSupportPush(Context context) {
        return initialized;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        pushCallback = callback;
        if (callback == null) {
            return;
        }
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onError(-1, "missing app key or secret", packageName, "");
            return;
        }
        String seed = packageName + "|" + appKey + "|" + appSecret;
        callback.onRegister(0, "oppo-" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)), packageName, "");
    }

    public static void setPushCallback(ICallBackResultService callback) {
        pushCallback = callback;
    }

    public static void requestNotificationPermission() {
    }
}
