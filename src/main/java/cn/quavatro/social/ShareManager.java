/*
 * Lazily created singleton that checks the activity and media, then gets and validates the
 * platform handler from Social before handing off to SocialHandler.share. Each early failure is
 * reported straight to the listener with action -1.
 */
package cn.quavatro.social;

import android.app.Activity;

import cn.quavatro.social.media.ShareMedia;

import java.util.Map;

/**
 * 分享入口: 找到目标平台的处理器并把结果转给 ShareListener
 */
public class ShareManager {

    /**
     * action -1 失败(message 为原因), 2 完成
     */
    public interface ShareListener {
        void onShareResult(int action, String message, Map<String, String> data);
    }

    private static ShareManager instance;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void share(Activity activity, Class<? extends SocialHandler> platform, String scene, ShareMedia media, ShareListener listener) {
        // Wraps the listener so a null listener is allowed on every path.
        final Social.Callback callback = (action, message, data) -> {
            if (listener != null) {
                listener.onShareResult(action, message, data);
            }
        };
        if (activity == null || media == null) {
            callback.onResult(-1, "获取媒体信息失败!", null);
            return;
        }
        SocialHandler handler = Social.getHandler(platform);
        Map<String, String> config = Social.getConfig(platform);
        // getHandler creates and inits the handler on first use, before the config is checked.
        if (handler == null || !handler.isAvailable(config) || !handler.isConfigValid(activity, config)) {
            callback.onResult(-1, "初始化失败!", null);
            return;
        }
        handler.share(activity, scene, media, callback);
    }
}
