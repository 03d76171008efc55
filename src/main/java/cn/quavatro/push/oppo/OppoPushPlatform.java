/*
 * Adapts the Heytap push SDK to IPlatform. checkConfig initializes the SDK and records whether the
 * device supports push, and register hands the stored key pair to the SDK. The registration result
 * flows through a one-shot PushCallback into onPushResult, which keeps the returned ID in regId.
 * Topics are never sent to the SDK: they live in the local topics list, and each real add or
 * removal is reported to the server through reportTagChange, which needs regId. Calls that depend
 * on the SDK check supported first and report failure through the callback when it is false.
 */
package cn.quavatro.push.oppo;

import android.content.Context;
import android.text.TextUtils;

import cn.quavatro.core.BaseApplication;
import cn.quavatro.push.IPlatform;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

import app.api.ApiService;
import app.net.rx.BaseObserver;
import app.AppContext;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.net.RxHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OppoPushPlatform implements IPlatform {

    /**
     * Registration ID taken from the data of the last register result. It is null until a result
     * arrives or when that result carried no string, and reportTagChange sends nothing while it is
     * empty.
     */
    public String regId;
    public boolean supported;

    /**
     * Listener with no forwarding target, installed on the SDK after each register result so later
     * SDK events still have a receiver.
     */
    public final PushCallback pushCallback = new PushCallback(null);
    /**
     * Topics are held only in memory, so they are lost with the instance and never read back from
     * the SDK.
     */
    public final List<String> topics = new ArrayList<>();
    public String appKey;
    public String appSecret;

    @Override
    public String getPlatformName() {
        return "oppo";
    }

    @Override
    public boolean checkConfig(Map<String, String> info) {
        // Both keys must be non-empty; otherwise the SDK is not initialized and supported keeps
        // its previous value, which is false on a fresh instance.
        if (info != null && !TextUtils.isEmpty(info.get("appkey")) && !TextUtils.isEmpty(info.get("appsecret"))) {
            HeytapPushManager.init(AppContext.get(), BaseApplication.getInstance().isDebugMode());
            supported = HeytapPushManager.isSupportPush(AppContext.get());
            appKey = info.get("appkey");
            appSecret = info.get("appsecret");
        }
        return supported;
    }

    @Override
    public boolean isAvailable() {
        return supported;
    }

    @Override
    public void register(Context context, Callback callback) {
        if (supported) {
            HeytapPushManager.register(context, appKey, appSecret, new PushCallback((success, message, data) -> onPushResult(callback, success, message, data)));
        } else if (callback != null) {
            callback.onResult(false, null, null);
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public boolean areNotificationsEnabled(Context context) {
        // Asks the SDK to request notification permission and returns true without waiting for the
        // user's answer.
        HeytapPushManager.requestNotificationPermission();
        return true;
    }

    @Override
    public void queryToken(long userId, Callback callback) {
        if (callback != null) {
            // Success here only means a registration ID is held; userId is not used.
            callback.onResult(regId != null, "", regId);
        }
    }

    @Override
    public void deleteToken(long userId, Callback callback) {
        if (callback != null) {
            callback.onResult(regId != null, "", regId);
        }
    }

    @Override
    public String getChannelId(Context context, String channelId) {
        return "oppo_push_channel";
    }

    @Override
    public boolean isSubscribed(String tag) {
        return getTopics2().contains(tag);
    }

    @Override
    public List<String> getTopics2() {
        if (supported) {
            return topics;
        }
        return new ArrayList<>();
    }

    @Override
    public void subscribe4(String tag, Callback callback) {
        if (supported) {
            if (!topics.contains(tag)) {
                topics.add(tag);
                // Reported only when the list actually changes, so subscribing twice to the same
                // tag sends a single request.
                reportTagChange("sububscribe_tag", tag);
            }
            if (callback != null) {
                callback.onResult(true, "", tag);
            }
        } else if (callback != null) {
            callback.onResult(false, "", tag);
        }
    }

    @Override
    public void unsubscribe2(String tag, Callback callback) {
        if (supported) {
            if (topics.contains(tag)) {
                topics.remove(tag);
                reportTagChange("unsububscribe_tag", tag);
            }
            if (callback != null) {
                callback.onResult(true, "", tag);
            }
        } else if (callback != null) {
            callback.onResult(false, "", tag);
        }
    }

    private void onPushResult(Callback callback, boolean success, String type, Object data) {
        // regId is set before subscribing because subscribe4 reports through reportTagChange,
        // which skips the request while regId is empty. After an SDK error the data is an Integer
        // code, so regId becomes null.
        regId = data instanceof String ? (String) data : null;
        if (success) {
            subscribe4("oppo", null);
        }
        if (callback != null) {
            callback.onResult(success, type, data);
        }
        // Once the result has been delivered, the shared pushCallback takes over from the per-call
        // listener.
        HeytapPushManager.setPushCallback(pushCallback);
    }

    @Override
    public void start() {

    }

    public final void reportTagChange(String action, String tag) {
        if (!TextUtils.isEmpty(regId) && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(action)) {
            // The request is fire-and-forget: it runs on the IO scheduler, is observed on the main
            // thread, and its outcome goes to a BaseObserver.
            RxHttp.create(ApiService.class)
                    .sendPushCommand(action, "oppo", regId, tag, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver());
        }
    }

    public static class PushCallback implements ICallBackResultService {

        /**
         * Target for the next SDK event only. Every handler clears it after use, so one
         * PushCallback forwards at most one result.
         */
        public Callback callback;

        public PushCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onRegister(int i, String appKey, String msg, String appSecret) {
            if (callback != null) {
                // A code of 0 counts as success. The second argument is passed on as data, and
                // onPushResult stores it as regId.
                callback.onResult(i == 0, "", appKey);
            }
            callback = null;
        }

        @Override
        public void onUnRegister(int i, String msg, String packageName) {
            if (callback != null) {
                callback.onResult(i == 0, "", "");
            }
            callback = null;
        }

        @Override
        public void onGetPushStatus(int i, int i1) {
            callback = null;
        }

        @Override
        public void onGetNotificationStatus(int i, int i1) {
            callback = null;
        }

        @Override
        public void onSetPushTime(int i, String msg) {
            callback = null;
        }

        @Override
        public void onError(int i, String msg, String appKey, String appSecret) {
            if (callback != null) {
                // Forwards the message as the type and the boxed int code as data, so onPushResult
                // sees a non-String value and clears regId.
                callback.onResult(false, msg, i);
            }
            callback = null;
        }
    }

}
