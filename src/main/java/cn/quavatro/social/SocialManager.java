/*
 * Lazily created singleton for third-party login. Both authorize overloads adapt their listener
 * into a Social.Callback and go through start. start checks the activity and handler, reports
 * action 1, then calls the handler's login. onActivityResult forwards results to every handler
 * created so far, and release discards them through Social.
 */
package cn.quavatro.social;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * 第三方授权登录入口. action -1 失败, 1 开始, 2 完成(data 为提交给服务器的授权参数)
 */
public class SocialManager {

    public interface AuthListener {
        void onAuthComplete(int action, String message, Map<String, String> data);
    }

    public interface AuthorizeListener {
        void onAuthorizeResult(int state, String message, Map<String, String> params);
    }

    private static SocialManager instance;

    public static synchronized SocialManager getInstance() {
        if (instance == null) {
            instance = new SocialManager();
        }
        return instance;
    }

    /**
     * 释放所有平台处理器
     */
    public static void release() {
        Social.release();
    }

    public void authorize(Activity activity, Class<? extends SocialHandler> platform, AuthListener listener) {
        // A null listener is allowed; its results are simply dropped.
        start(activity, platform, (action, message, data) -> {
            if (listener != null) {
                listener.onAuthComplete(action, message, data);
            }
        });
    }

    public void authorize(Activity activity, Class<? extends SocialHandler> platform, AuthorizeListener listener) {
        // Same flow as the other overload, with the action delivered as state.
        start(activity, platform, (action, message, data) -> {
            if (listener != null) {
                listener.onAuthorizeResult(action, message, data);
            }
        });
    }

    private void start(Activity activity, Class<? extends SocialHandler> platform, Social.Callback callback) {
        if (activity == null) {
            callback.onResult(-1, "获取所属页面失败!", null);
            return;
        }
        // getHandler creates and inits the handler on first use, before the config is checked.
        SocialHandler handler = Social.getHandler(platform);
        Map<String, String> config = Social.getConfig(platform);
        if (handler == null || !handler.isAvailable(config) || !handler.isConfigValid(activity, config)) {
            callback.onResult(-1, "初始化失败!", null);
            return;
        }
        // Action 1 is sent before login is called, so the listener sees the start before any
        // result from login.
        callback.onResult(1, "", null);
        handler.login(activity, callback);
    }

    /**
     * 授权页面的返回结果交给各平台处理器
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handlers already created are asked, and each receives every result whatever its
        // request code.
        for (SocialHandler handler : Social.getHandlers()) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }
}
