package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.util.VivoPushException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for vivo push (not served by any registry here). Push is supported once initialize has
 * accepted a config. turnOnPush answers state 0 and hands the app's OpenClientPushMessageReceiver a
 * registration id made from the package name, by broadcast. Topics are kept in memory; aliases
 * have no server to go to. Every listener is told at once.
 */
public class PushClient {

    private static PushClient instance;

    private final Context context;
    private final List<String> topics = new ArrayList<>();
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (config == null || !config.agreePrivacyStatement) {
            throw new VivoPushException("privacy statement not agreed");
        }
        initialized = true;
    }

    public boolean isSupport() {
        return initialized;
    }

    public void turnOnPush(IPushActionListener listener) {
        String seed = context.getPackageName() + "|vivo";
        Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, "vivo-" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)));
        context.sendBroadcast(intent);
        answer(listener, 0);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        answer(listener, 0);
    }

    public void unBindAlias(String alias, IPushActionListener listener) {
        answer(listener, 0);
    }

    public void setTopic(String topic, IPushActionListener listener) {
        synchronized (topics) {
            if (!TextUtils.isEmpty(topic) && !topics.contains(topic)) {
                topics.add(topic);
            }
        }
        answer(listener, 0);
    }

    public void delTopic(String topic, IPushActionListener listener) {
        synchronized (topics) {
            topics.remove(topic);
        }
        answer(listener, 0);
    }

    public List<String> getTopics() {
        synchronized (topics) {
            return new ArrayList<>(topics);
        }
    }

    private static void answer(IPushActionListener listener, int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}
