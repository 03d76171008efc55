/*
 * Receives push notifications and pass-through messages, takes the "cmd" entry from their extras
 * and routes it to one action: reloading a config, checking for an update or opening a URL. On
 * start it subscribes to or unsubscribes from the "news" and "hots" topics to match the user's
 * push settings.
 */
package app.push;

import android.content.Context;
import android.text.TextUtils;

import cn.quavatro.push.IPushMessage;
import cn.quavatro.push.PushManager;

import notice.UpdateChecker;

import app.support.ConfigCache;

import router.ClickListeners;

import java.util.Map;

import smo.edian.yulu.App;
import smo.edian.yulu.module.restricted.RestrictedModeManager;

public class PushMessageHandler implements IPushMessage {

    @Override
    public void onNotification(Context context, String title, String content, Map<String, String> extras) {
        // 解析消息内容
        String cmd = null;
        if (extras != null) {
            cmd = extras.get("cmd");
        }
        // A message with no extras or an empty cmd is dropped before dispatch.
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        dispatchCommand(context, cmd, extras);
    }

    @Override
    public void onStarted() {
        // Each topic is set one way or the other on every start, so a setting turned off since the
        // last run is unsubscribed.
        if (App.getInstance2().getParamConfig().isPush()) {
            PushManager.getInstance().subscribe("news");
        } else {
            PushManager.getInstance().unsubscribe("news");
        }

        if (App.getInstance2().getParamConfig().isPush_hot()) {
            PushManager.getInstance().subscribe("hots");
        } else {
            PushManager.getInstance().unsubscribe("hots");
        }
    }

    @Override
    public void onPassThroughMessage(Context context, Map<String, String> extras) {
        String cmd = null;
        if (extras != null) {
            cmd = extras.get("cmd");
        }
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        dispatchCommand(context, cmd, extras);
    }

    public final void dispatchCommand(Context context, String cmd, Map<String, String> extras) {
        // Restricted mode suppresses every command; onNotification and onPassThroughMessage only
        // call this with non-null extras that hold a cmd.
        if (RestrictedModeManager.getInstance().isRestricted()) return;
        if ("reload_config".equals(cmd)) {
            try {
                // The "data" extra must name a loadable class; a bad name or a failed refresh is
                // swallowed.
                Class<?>[] cls = new Class[]{Class.forName(extras.get("data"))};
                ConfigCache.getInstance().refreshConfigs(extras.get("param"), cls);
            } catch (Exception ignore) {
            }
        } else if ("notice".equals(cmd)) {
            String param = extras.get("param");
            // Only the "update" param acts; other notice params are ignored.
            if ("update".equals(param)) {
                UpdateChecker.getInstance().checkUpdate();
            }
        } else if ("url".equals(cmd)) {
            String param = extras.get("param");
            if (!TextUtils.isEmpty(param)) {
                ClickListeners.getInstance().openUrl(context, this, param);
            }
        }
    }

}
