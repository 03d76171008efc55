package com.huawei.hms.push;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;

/**
 * Stand-in for Huawei HMS push (not served by any registry here): topic subscription and the push
 * switch. Nothing is sent anywhere; each call returns a completed task that succeeds when its
 * input is usable (a non-empty topic).
 */
public class HmsMessaging {

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> subscribe(String topic) {
        return new Task<>(!TextUtils.isEmpty(topic));
    }

    public Task<Void> unsubscribe(String topic) {
        return new Task<>(!TextUtils.isEmpty(topic));
    }

    public Task<Void> turnOnPush() {
        return new Task<>(true);
    }
}
