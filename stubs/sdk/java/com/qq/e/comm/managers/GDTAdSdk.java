package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for Tencent's GDT ad SDK (not served by any registry here): SDK start-up. There is no
 * ad service; start succeeds once initWithoutStart has been given an app id, and the ad classes
 * then report "no ad".
 */
public class GDTAdSdk {

    private static String appId;

    private GDTAdSdk() {
    }

    public interface OnStartListener {

        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static void start(OnStartListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            listener.onStartFailed(new IllegalStateException("no app id"));
        } else {
            listener.onStartSuccess();
        }
    }
}
