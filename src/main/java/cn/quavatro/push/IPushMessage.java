/*
 * Receives push events from PushManager: start, pass-through data messages and notifications with
 * their extra data.
 */
package cn.quavatro.push;

import android.content.Context;

import java.util.Map;

public interface IPushMessage {

    void onStarted();
    void onPassThroughMessage(Context context, Map<String, String> data);
    void onNotification(Context context, String msg, String id, Map<String, String> data);
}
