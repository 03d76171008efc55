package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Xiaomi MiPush (not served by any registry here). registerPush makes a registration
 * id from the app id, app key and package name and hands it, as the result of the "register"
 * command, to the app's {@link PushMessageReceiver} by broadcast. Topics are kept in memory so
 * getAllTopic reports them; aliases, accounts and click reports have no server to go to.
 */
public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private static final List<String> topics = new ArrayList<>();

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        ArrayList<String> args = new ArrayList<>();
        long code;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            code = 1;
        } else {
            String seed = context.getPackageName() + "|" + appId + "|" + appKey;
            args.add("mi-" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)));
            code = 0;
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage(COMMAND_REGISTER, code, args));
        context.sendBroadcast(intent);
    }

    /**
     * Push is always on here.
     */
    public static void enablePush(Context context) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }

    public static void setUserAccount(Context context, String account, String category) {
    }

    public static void unsetUserAccount(Context context, String account, String category) {
    }

    public static void subscribe(Context context, String topic, String category) {
        synchronized (topics) {
            if (!TextUtils.isEmpty(topic) && !topics.contains(topic)) {
                topics.add(topic);
            }
        }
    }

    public static void unsubscribe(Context context, String topic, String category) {
        synchronized (topics) {
            topics.remove(topic);
        }
    }

    public static List<String> getAllTopic(Context context) {
        synchronized (topics) {
            return new ArrayList<>(topics);
        }
    }

    public static void reportMessageClicked(Context context, MiPushMessage message) {
    }
}
