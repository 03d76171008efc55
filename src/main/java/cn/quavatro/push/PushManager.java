/*
 * Picks one push platform for the device by reflection, registers it, and turns its token results
 * into server calls and listener events. The constructor tries the brand-matched class first and
 * then a fixed fallback order; init registers with that platform, whose token callback schedules
 * start on the main looper after 1800 ms. start marks the manager started, joins EventBus, feeds
 * the logged-in user's status through onRegistUserPushStatus, then starts the platform and
 * notifies the listener. Topic calls and user-status events do nothing until started is true, and
 * all state sits in one lazily built static instance that destroy releases.
 */
package cn.quavatro.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.api.ApiService;
import app.net.rx.BaseObserver;
import app.user.UserManager;

import cn.quavatro.core.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.android.schedulers.AndroidSchedulers;

import rom.RomUtil;

import java.util.HashMap;
import java.util.Map;

import model.UserTokenHolder;

import logging.ErrorReporter;

import io.reactivex.schedulers.Schedulers;

import app.net.RxHttp;

public class PushManager {

    // 推送平台映射
    public static String HUAWEI_PLATFORM_CLASS = "cn.quavatro.push.huawei.HuaweiPushPlatform";
    public static String XIAOMI_PLATFORM_CLASS = "cn.quavatro.push.xiaomi.XiaomiPushPlatform";
    public static String OPPO_PLATFORM_CLASS = "cn.quavatro.push.oppo.OppoPushPlatform";
    public static String VIVO_PLATFORM_CLASS = "cn.quavatro.push.vivo.VivoPushPlatform";
    public static String MEIZU_PLATFORM_CLASS = "cn.quavatro.push.meizu.MeizuPushPlatform";

    /**
     * Keyed by the platform string given to registerAppConfig; createPlatform looks entries up by
     * the full class name, so only configs registered under that exact class name reach
     * checkConfig, and any other key gives it null.
     */
    public static final Map<String, Map<String, String>> appConfigs = new HashMap<>();


    /**
     * Built on the first getInstance and set back to null by destroy; the next getInstance then
     * builds a new manager and reruns platform selection.
     */
    public static PushManager instance = null;
    public IPlatform platform;
    public PushHandler handler;
    /**
     * Set by start and by scheduleTokenCheck(true); it gates init re-entry, topic
     * subscribe/unsubscribe and the EventBus handler.
     */
    public boolean started = false;
    public IPushMessage messageListener;

    // 延时启动推送的处理器
    public static class PushHandler extends Handler {

        public static final int MSG_CHECK_TOKEN = 1;

        /**
         * Bound to the main looper, so a delayed MSG_CHECK_TOKEN runs start on the UI thread
         * whatever thread the token callback came from.
         */
        public PushHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_CHECK_TOKEN:
                    // Looks up the current instance instead of keeping a reference; cleanup
                    // removes pending messages before destroy drops that instance.
                    startManager(PushManager.getInstance());
                    break;
            }
        }
    }
    public static void startManager(PushManager mgr) {
        mgr.start();
    }

    /**
     * Example: a device matching none of the brand checks tries Xiaomi; if that returns null the
     * loop tries Huawei, Oppo, Vivo, Meizu, then Xiaomi again, keeping the first non-null one. If
     * every class fails, platform stays null and the later methods check for it.
     */
    private PushManager() {
        RomUtil brand = new RomUtil();
        if (brand.isHuawei()) {
            // Huawei.
            this.platform = createPlatform(HUAWEI_PLATFORM_CLASS);
        } else if (brand.isOppo()) {
            // Oppo.
            this.platform = createPlatform(OPPO_PLATFORM_CLASS);
        } else if (brand.isVivo()) {
            // Vivo.
            this.platform = createPlatform(VIVO_PLATFORM_CLASS);
        } else if (brand.isXiaomi()) {
            // Xiaomi.
            this.platform = createPlatform(XIAOMI_PLATFORM_CLASS);
        } else {
            // 其他所有系统均尝试使用小米
            this.platform = createPlatform(XIAOMI_PLATFORM_CLASS);
        }
        // 如果当前手机品牌创建失败
        if (null == this.platform) {
            // 遍历其它品牌尝试初始化创建
            String[] classes = new String[] {
                    HUAWEI_PLATFORM_CLASS, OPPO_PLATFORM_CLASS, VIVO_PLATFORM_CLASS, MEIZU_PLATFORM_CLASS, XIAOMI_PLATFORM_CLASS
            };
            for (int i = 0; i < classes.length; i++) {
                this.platform = createPlatform(classes[i]);
                if (null != this.platform) {
                    break;
                }
            }
        }
    }

    /**
     * 注册推送应用配置信息
     * @param platform 推送平台
     * @param appKey app key
     * @param appSecret app secret
     * @param configs 其它额外配置
     */
    public static void registerAppConfig(String platform, String appKey, String appSecret, Map<String, String> configs) {
        // An empty platform name stores nothing.
        if (TextUtils.isEmpty(platform)) {
            return;
        }
        // A caller's non-null map is written into directly, so its own appkey and appsecret keys
        // are overwritten.
        if (null == configs) {
            configs = new HashMap<>();
        }
        configs.put("appkey", appKey);
        configs.put("appsecret", appSecret);

        // A second registration for the same platform replaces the first map.
        PushManager.appConfigs.put(platform, configs);
    }

    /**
     * 释放管理工具
     */
    public static void destroy() {
        if (null != PushManager.instance) {
            PushManager.instance.cleanup();
            PushManager.instance = null;
        }
    }

    public static PushManager getInstance() {
        if (null == PushManager.instance) {
            PushManager.instance = new PushManager();
        }
        return PushManager.instance;
    }

    public static Map<String, String> getAppConfig(String platform) {
        if (TextUtils.isEmpty(platform)) {
            return null;
        }
        return PushManager.appConfigs.get(platform);
    }

    public String getChannelName(Context context, String id) {
        String channel = null;
        if (null != context && null != this.platform) {
            channel = this.platform.getChannelId(context, id);
        }
        // Used when there is no context or platform, or the platform returns empty; for package
        // "a.b" the result is "mipush_a.b_default".
        if (TextUtils.isEmpty(channel)) {
            // 默认
            channel = "mipush_"+ BaseApplication.getInstance().getPackageName() +"_default";
        }
        return channel;
    }

    public PushHandler getHandler() {
        // Built on demand because cleanup sets the handler to null; the next call creates a fresh
        // one.
        if (null == this.handler) {
            this.handler = new PushHandler();
        }
        return this.handler;
    }

    public IPlatform getPlatform() {
        return this.platform;
    }

    /**
     * 开始启用推送
     * @param listener 推送消息监听
     */
    public void init(Context context, IPushMessage listener) {
        // A second init after a started flag is set returns here, so the platform is not
        // registered twice.
        if (null == context || null == this.platform || this.started) {
            return;
        }
        if (!this.platform.isAvailable()) {
            return;
        }

        this.messageListener = listener;

        // The token from registration is not uploaded here; only its status is used, to schedule
        // start, and upload happens later via queryToken.
        this.platform.register(context, (status, msg, token) -> this.onTokenResult(status, msg, token));
    }

    /**
     * msg and token are ignored; a true status alone is enough to schedule start.
     */
    public final void onTokenResult(boolean status, String msg, Object token) {
        this.scheduleTokenCheck(status);
    }

    /**
     * Uploads nothing unless status is true and token is a non-empty String.
     */
    public final void uploadToken(boolean status, String msg, Object token) {
        // Example: status true with token "" returns here, as does a non-String token.
        if (!status || !(token instanceof String) || TextUtils.isEmpty((String) token)) {
            return;
        }
        // The network call runs on the io scheduler and its result is delivered to a BaseObserver
        // on the main thread.
        RxHttp.create(ApiService.class).registerPushToken(1, this.platform.getPlatformName(), (String) token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver());
    }

    public void dispatchNotification(Context context, String title, String desc, Map<String, String> data) {
        if (null != this.messageListener) {
            this.messageListener.onNotification(context, title, desc, data);
        }
    }

    public final void cleanup() {
        // Unregistering first stops user-status events from reaching a platform that is about to
        // be stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // 停止推送平台
        if (null != this.platform) {
            this.platform.stop();
        }
        // 回收handler资源
        if (null != this.handler) {
            // Passing null removes every pending message, including a delayed MSG_CHECK_TOKEN, so
            // start cannot run after cleanup.
            this.handler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
    }

    @Subscribe
    public void onRegistUserPushStatus(UserTokenHolder tokenHolder) {
        // Events arriving before start are dropped, so start replays the logged-in user's status
        // itself.
        if (null == tokenHolder || !this.started || null == this.platform) {
            return;
        }
        // Status 0 queries the token and uploads it; any other value deletes the token on the
        // platform with no callback and asks the server to remove the user's binding.
        if (0 == tokenHolder.getStatus()) {
            // 查询token并上传服务器
            this.platform.queryToken(tokenHolder.getUserId(), (status, msg, token) -> this.uploadToken(status, msg, token));
        } else {
            // 删除推送并告诉服务器取消绑定用户
            this.platform.deleteToken(tokenHolder.getUserId(), null);
            // 需要更新服务器
            RxHttp.create(ApiService.class).deletePushToken(1, tokenHolder.getUserId()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver());
        }
    }

    /**
     * May run more than once, since each successful token result schedules it again; the steps
     * below are guarded so repeats are harmless.
     */
    public final void start() {
        this.started = true;
        // 注册事件监听
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 查询当前用户推送配置,更新服务器
        if (UserManager.getInstance().isLoggedIn()) {
            // started was set above, so this direct call passes the handler's started check.
            this.onRegistUserPushStatus(new UserTokenHolder(UserManager.getInstance().getUserId(), UserManager.getInstance().getToken()));
        }
        // 启动推送监听服务
        if (null != this.platform) {
            this.platform.start();
        }

        if (null != this.messageListener) {
            this.messageListener.onStarted();
        }
    }

    /**
     * Needs a public no-arg constructor on the named class. A platform whose config check fails
     * yields null; one that passes but reports unavailable is stopped first and then dropped.
     */
    public final IPlatform createPlatform(String platform) {
        IPlatform obj = null;
        try {
            obj = (IPlatform) Class.forName(platform).newInstance();
            // 检查平台配置
            if (obj.checkConfig(getAppConfig(platform))) {
                // 平台可用检测，不可用直接停止推送服务
                if (obj.isAvailable()) {
                    ErrorReporter.logInfo("\u63a8\u9001\u670d\u52a1", "\u521d\u59cb\u5316\u63a8\u9001\u670d\u52a1", platform);
                } else {
                    // 停止并释放推送处理程序
                    obj.stop();
                    obj = null;
                }
            } else {
                obj = null;
            }
        } catch (ClassNotFoundException e) {
            // 平台类未导入
            obj = null;
        } catch (Exception ex) {
            // Any other failure, such as a class that does not implement IPlatform, prints the
            // trace and yields null so the caller tries the next class.
            obj = null;
            ex.printStackTrace();
        }


        return obj;
    }

    /**
     * 接收推送消息
     */
    public void dispatchMessage(Context context, Map<String, String> data) {
        // The listener sees every data message, whether or not it carries a report value.
        if (null != this.messageListener) {
            this.messageListener.onPassThroughMessage(context, data);
        }
        // A non-empty "report" value is sent back to the server; both the call and its result stay
        // on the io scheduler.
        if (null != data && data.containsKey("report") && !TextUtils.isEmpty(data.get("report"))) {
            RxHttp.create(ApiService.class).reportPush(data.get("report")).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io()).subscribe(new BaseObserver());
        }
    }

    /**
     * 通知权限是否可用
     */
    public boolean isNotificationEnabled(Context context) {
        // Without a context or platform the answer is false rather than an exception.
        if (null == context || null == this.platform) {
            return false;
        }
        return this.platform.areNotificationsEnabled(context);
    }

    /**
     * 订阅主题
     * @param topic 主题
     */
    public void subscribe(String topic) {
        this.subscribe(topic, null);
    }
    public void subscribe(String topic, IPlatform.Callback callback) {
        // Before start, with no platform or with an empty topic, the call is dropped and the
        // callback is never invoked.
        if (this.started && null != this.platform && !TextUtils.isEmpty(topic)) {
            this.platform.subscribe(topic, callback);
        }
    }

    /**
     * 取消订阅
     * @param topic 主题
     */
    public void unsubscribe(String topic) {
        this.unsubscribe(topic, null);
    }

    public void unsubscribe(String topic, IPlatform.Callback callback) {
        if (this.started && null != this.platform && !TextUtils.isEmpty(topic)) {
            this.platform.unsubscribe(topic, callback);
        }
    }

    /**
     * A false status does nothing. A true one marks the manager started at once, so topic calls
     * work during the delay.
     */
    public void scheduleTokenCheck(boolean status) {
        if (status) {
            this.started = true;
            // 延时(毫秒)
            long delay = 1800;
            // Removing the pending message first debounces: results at 0 ms and 1000 ms give a
            // single start at 2800 ms.
            this.getHandler().removeMessages(PushHandler.MSG_CHECK_TOKEN);
            this.getHandler().sendEmptyMessageDelayed(PushHandler.MSG_CHECK_TOKEN, delay);
        }
    }

}
