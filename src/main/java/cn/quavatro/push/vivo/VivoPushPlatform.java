/*
 * Adapts the vivo PushClient to IPlatform. checkConfig must run first, because it initializes the
 * client and sets supported, which gates registration, alias binding and topic calls. Registration
 * turns push on, retrying once after a nonzero state, and on success subscribes the device to the
 * "vivo" topic. Topics and aliases are kept by the SDK. Topic changes that return state 1002 are
 * retried after 2001 ms through PushManager, and each userId is mapped to an alias of the form
 * user_<id>.
 */
package cn.quavatro.push.vivo;

import android.content.Context;

import cn.quavatro.core.BaseApplication;
import cn.quavatro.push.IPlatform;
import cn.quavatro.push.PushManager;

import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.util.VivoPushException;

import app.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VivoPushPlatform implements IPlatform {

    public boolean supported;

    @Override
    public String getPlatformName() {
        return "vivo";
    }

    @Override
    public boolean checkConfig(Map<String, String> info) {
        // The info map is never read; support depends only on SDK initialization and the device
        // check.
        PushClient client = PushClient.getInstance(BaseApplication.getInstance().getApplicationContext());
        PushConfig config = null;

        try {
            config = new PushConfig.Builder().agreePrivacyStatement(true).build();
            client.initialize(config);
            supported = client.isSupport();
        } catch (VivoPushException e) {
            e.printStackTrace();
            supported = false;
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
            PushClient.getInstance(context).turnOnPush(state -> onTurnOnPushResult(context, callback, state));
        } else if (callback != null) {
            callback.onResult(false, null, null);
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public boolean areNotificationsEnabled(Context context) {
        return false;
    }

    @Override
    public void queryToken(long userId, Callback callback) {
        if (supported) {
            // Binds the alias user_<userId>, for example user_42 for userId 42. The callback
            // reports success only if the SDK answers with state 0.
            PushClient.getInstance(AppContext.get()).bindAlias("user_" + userId, state -> onAliasBound(callback, userId, state));
        } else if (callback != null) {
            // Without SDK support the callback still reports success, along with the alias string.
            callback.onResult(true, "", "user_" + userId);
        }
    }

    @Override
    public void deleteToken(long userId, Callback callback) {
        if (supported) {
            PushClient.getInstance(AppContext.get()).unBindAlias("user_" + userId, state -> onAliasUnbound(callback, userId, state));
        } else if (callback != null) {
            callback.onResult(false, "", "user_" + userId);
        }
    }

    @Override
    public String getChannelId(Context context, String channelId) {
        return "vivo_push_channel";
    }

    @Override
    public boolean isSubscribed(String tag) {
        return getTopics2().contains(tag);
    }

    @Override
    public List<String> getTopics2() {
        if (supported) {
            // The list is read from the SDK on each call, so isSubscribed reflects the SDK's
            // current topics.
            return PushClient.getInstance(AppContext.get()).getTopics();
        }
        return new ArrayList<>();
    }

    @Override
    public void subscribe4(String tag, Callback callback) {
        if (supported) {
            PushClient.getInstance(AppContext.get()).setTopic(tag, state -> onSetTopicResult(tag, callback, state));
        } else if (callback != null) {
            callback.onResult(false, "", tag);
        }
    }

    @Override
    public void unsubscribe2(String tag, Callback callback) {
        if (supported) {
            PushClient.getInstance(AppContext.get()).delTopic(tag, state -> onDelTopicResult(tag, callback, state));
        } else if (callback != null) {
            callback.onResult(false, "", tag);
        }
    }

    /**
     * Handles the second turnOnPush attempt. State 0 subscribes to the "vivo" topic, and the
     * callback gets success only for state 0, with no data.
     */
    public final void onPushEnabled(Callback callback, int state) {
        if (state == 0) {
            subscribe4("vivo", null);
        }
        if (callback != null) {
            callback.onResult(state == 0, "", null);
        }
    }

    public final void onTurnOnPushResult(Context context, Callback callback, int state) {
        // A nonzero state triggers one more turnOnPush whose result goes to onPushEnabled, which
        // does not retry, so at most two attempts are made.
        if (state != 0) {
            PushClient.getInstance(context).turnOnPush(st -> onPushEnabled(callback, st));
        } else {
            if (state == 0) {
                subscribe4("vivo", null);
            }
            if (callback != null) {
                callback.onResult(state == 0, "", null);
            }
        }
    }

    @Override
    public void start() {

    }

    public static void onSetTopicResult(String channelId, Callback callback, int state) {
        // State 1002 schedules the same subscription again on PushManager's handler after 2001 ms
        // and does not call back now. Any other state ends the request, with success meaning state
        // 0.
        if (state == 1002) {
            PushManager.getInstance().getHandler().postDelayed(() -> subscribeTopic(channelId, callback), 2001);
        } else if (callback != null) {
            callback.onResult(state == 0, "", channelId);
        }
    }

    public static void onDelTopicResult(String channelId, Callback callback, int state) {
        if (state == 1002) {
            // Follows the same retry rule as onSetTopicResult, applied to removing a topic.
            PushManager.getInstance().getHandler().postDelayed(() -> unsubscribeTopic(channelId, callback), 2001);
        } else if (callback != null) {
            callback.onResult(state == 0, "", channelId);
        }
    }

    public static void onAliasBound(Callback callback, long userId, int state) {
        if (callback != null) {
            callback.onResult(state == 0, "", "user_" + userId);
        }
    }

    public static void onAliasUnbound(Callback callback, long userId, int state) {
        if (callback != null) {
            callback.onResult(state == 0, "", "user_" + userId);
        }
    }

    public static void subscribeTopic(String channelId, Callback callback) {
        PushManager.getInstance().subscribe(channelId, callback);
    }

    public static void unsubscribeTopic(String channelId, Callback callback) {
        PushManager.getInstance().unsubscribe(channelId, callback);
    }

}
