/*
 * Application subclass that fills in the BaseApplication hooks. It supplies the image loader, the
 * network configuration and the registries for link routes, bean types and list cells, and runs
 * its own work in the early, secondary, tertiary and late init callbacks. scheduleRefresh
 * throttles the refresh of server configs, splash images, update checks and the interstitial
 * image. That interstitial is fetched off the main thread, held in a field until an activity that
 * can host it is on top, and then recorded in ConfigCache. The inner SdkManager and Settings
 * classes delegate to the shared AppInitializer and to ConfigCache.
 */
package smo.edian.yulu;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.io.Serializable;
import java.util.List;

import ads.SplashFeedAd;

import app.AppContext;
import app.api.ApiService;
import app.db.OperationDatabase;
import app.http.ApiInterceptor;
import app.link.DeepLinkRouter;
import app.net.RxHttp;
import app.net.cookie.PatternFilter;
import app.net.cookie.WebViewCookieJar;
import app.push.PushMessageHandler;
import app.registry.BeanClassMapper;
import app.registry.CellClassMapper;
import app.rule.UrlRule;
import app.splash.SplashLoader;
import app.support.ConfigCache;
import app.user.UserManager;

import cn.quavatro.core.AppInitializer;
import cn.quavatro.core.BaseApplication;
import cn.quavatro.core.bean.BaseBean;
import cn.quavatro.core.bean.common.ImageBean;
import cn.quavatro.core.bean.core.MediaConfig;
import cn.quavatro.core.bean.tab.ViewsConfig;
import cn.quavatro.core.component.insert.InsertDialogFragment;
import cn.quavatro.core.component.splash.BaseSplashActivity;
import cn.quavatro.core.widget.adapter.cell.ItemCell;
import cn.quavatro.media.gdt.GDTMediaPlatform;
import cn.quavatro.push.PushManager;

import common.Urls;

import config.ConfigStore;
import config.ViewsConfigManager;

import imageloader.FrescoInitializer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import loader.ImageLoader;

import logging.ErrorReporter;

import media.MediaManager;

import network.NetworkClient;

import notice.UpdateChecker;

import registry.TypeEntry;

import router.ClickListeners;

import smo.edian.yulu.module.bean.common.AppParamConfig;
import smo.edian.yulu.module.observer.AppBackgroundObserver;
import smo.edian.yulu.module.restricted.RestrictedModeManager;

import social.wechat.WeChatShareHandler;

/**
 * 应用: 启动流程的各个阶段、数据与列表的类型注册、链接路由模块、网络配置与定时刷新
 */
public class App extends BaseApplication {

    /**
     * 两次刷新配置、启动图、更新与消息的最短间隔, 毫秒
     */
    public static final long REFRESH_INTERVAL = 10 * 60 * 1000L;
    /**
     * ConfigCache key for AppParamConfig; getParamConfig reads it lazily and saveParamConfig
     * writes it back.
     */
    private static final String PARAM_CONFIG_KEY = "app_param_config";
    /**
     * ConfigCache key for a two-element long array: index 0 is the id of the last interstitial
     * shown, index 1 the time it was shown in seconds.
     */
    private static final String INTERSTITIAL_KEY = "interstitial_last";

    public final SdkManager sdkManager = new SdkManager();
    public final Settings settings = new Settings();
    /**
     * Null until getParamConfig first loads it; after that the same object is handed out and
     * mutated in place.
     */
    public AppParamConfig paramConfig;
    /**
     * elapsedRealtime in ms of the last full refresh; 0 means no refresh has run yet.
     */
    private long lastRefresh;
    /**
     * Set only by scheduleRefresh and never cleared; Settings reports it as the startup state.
     */
    private boolean started;
    /**
     * Interstitial fetched but not yet shown; it is cleared as soon as it is displayed.
     */
    private ImageBean interstitial;

    /**
     * Casts the base class instance. getInstance2 and getApp are aliases for it.
     */
    public static App getInstance() {
        return (App) instance;
    }

    public static App getInstance2() {
        return getInstance();
    }

    public static App getApp() {
        return getInstance();
    }

    /**
     * getCore, getAppManager and getPrivacyManager all return the same AppInitializer.
     */
    public AppInitializer getCore() {
        return getInitializer();
    }

    public AppInitializer getAppManager() {
        return getInitializer();
    }

    public AppInitializer getPrivacyManager() {
        return getInitializer();
    }

    public SdkManager getSdkManager() {
        return sdkManager;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Returns the same Settings object as getSettings.
     */
    public Settings getStartupState() {
        return settings;
    }

    /**
     * 是否可以显示广告: 已同意协议、不在受限模式, 且服务器的广告配置开启
     */
    public boolean canShowAd() {
        // Reads only the cached MediaConfig, with no network call. While nothing is cached, the
        // null check makes ads unavailable.
        MediaConfig config = ConfigCache.getInstance().load(ViewsConfigManager.MODULE, MediaConfig.class);
        return getInitializer().isPermissionAgreed()
                && !RestrictedModeManager.getInstance().isRestricted()
                && config != null && config.isStatus();
    }

    public AppParamConfig getParamConfig() {
        if (paramConfig == null) {
            // When the cache holds nothing, a fresh default object is used. It is not stored until
            // saveParamConfig is called.
            paramConfig = ConfigCache.getInstance().getValueOr(PARAM_CONFIG_KEY, new AppParamConfig());
        }
        return paramConfig;
    }

    public void saveParamConfig() {
        ConfigCache.getInstance().save(PARAM_CONFIG_KEY, getParamConfig());
    }

    /**
     * 刷新服务器配置、视图、启动图、应用更新与消息, 间隔不足 REFRESH_INTERVAL 时不重复刷新
     */
    public void scheduleRefresh() {
        // Set before the throttle check, so even a throttled call marks startup as done and
        // retries a pending interstitial.
        started = true;
        showInterstitial();
        long now = SystemClock.elapsedRealtime();
        // Example: a refresh at 1,000,000 ms means a call at 1,500,000 (500,000 elapsed, under
        // 600,000) returns early, while a call at 1,600,000 refreshes.
        if (lastRefresh != 0 && now - lastRefresh < REFRESH_INTERVAL) {
            return;
        }
        lastRefresh = now;
        // This also refreshes the MediaConfig that canShowAd reads.
        ConfigCache.getInstance().refreshConfigs(ViewsConfigManager.MODULE, ViewsConfig.class, MediaConfig.class, ConfigStore.Param.class);
        SplashLoader.loadSplashes();
        UpdateChecker.getInstance().checkUpdate();
        loadInterstitial();
    }

    /**
     * 取插屏图: 带上上次显示的图的 id 与显示时间(秒), 服务器据此给出下一张
     */
    private void loadInterstitial() {
        // On first use both entries are 0, so id 0 and time 0 are sent.
        long[] last = ConfigCache.getInstance().getValueOr(INTERSTITIAL_KEY, new long[2]);
        // Note the argument order: the time (last[1]) comes before the id (last[0]). The blocking
        // execute runs on the io thread. The result is handled on the main thread because showing
        // it touches fragments. Network errors, and a null body (RxJava rejects null), go to
        // ErrorReporter.
        Observable.fromCallable(() -> RxHttp.create(ApiService.class).fetchInterstitial(String.valueOf(Build.VERSION.SDK_INT), last[1], last[0]).execute().body())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only a successful and valid image is kept. If no suitable activity is on
                    // top, it waits in the field for the next scheduleRefresh.
                    if (result.getCode() == 0 && result.getData() != null && result.getData().isValid()) {
                        interstitial = result.getData();
                        showInterstitial();
                    }
                }, e -> ErrorReporter.report("interstitial", e));
    }

    /**
     * 插屏图显示在最上层的页面上; 启动页很快关闭, 留到下一个页面(首页)刷新时显示
     */
    private void showInterstitial() {
        Activity top = getCurrentActivity();
        if (interstitial != null && top instanceof FragmentActivity && !(top instanceof BaseSplashActivity) && !top.isFinishing()) {
            InsertDialogFragment.showInsert(((FragmentActivity) top).getSupportFragmentManager(), interstitial);
            // The id and the time in seconds are saved before the field is cleared, so the next
            // fetch reports this image.
            ConfigCache.getInstance().save(INTERSTITIAL_KEY, new long[]{interstitial.getId(), System.currentTimeMillis() / 1000});
            interstitial = null;
        }
    }

    /**
     * 关闭所有界面
     */
    public void exit() {
        getInitializer().getLifecycleCallbacks().finishAll();
    }

    /**
     * 进入受限模式前: 停止推送, 释放服务与缓存
     */
    public void resetState() {
        PushManager.destroy();
        // This has no shown effect on started or interstitial, and neither is reset.
        getInitializer().initLibraries(this, 80);
    }

    /**
     * 退出未成年模式后重新完成启动
     */
    public void startInit() {
        getInitializer().notifyTertiaryInit(this);
    }

    /**
     * 受限模式只需要图片加载
     */
    public void initServices() {
        // Called only for the side effect of obtaining the resource cache; the return value is
        // dropped.
        getResourceCache();
    }

    /**
     * 撤销授权后: 应用仍在运行, 先恢复撤销时清掉的全局 Context, 再退出登录, 清除数据缓存
     */
    public void clearState() {
        AppContext.init(this);
        UserManager.getInstance().logout();
        clearDataCache();
    }

    @Override
    public ImageLoader createResourceCache() {
        return new ImageLoader(this);
    }

    @Override
    public NetworkClient.Config createTaskConfig() {
        String api = hostOf(Urls.API_HOST), cdn = hostOf(Urls.CDN_HOST), common = hostOf(Urls.COMMON_HOST);
        // REST calls go to API_HOST plus "/api/rest/". The API host is paired with the CDN host in
        // one rule, and the common host has a rule of its own.
        return new NetworkClient.Config(Urls.API_HOST + "/api/rest/",
                new ApiInterceptor(new UrlRule(api, cdn, true, null), new UrlRule(common, null, true, null)))
                // 应用自己的站点的 Cookie 同时同步给网页
                .setCookieJar(new WebViewCookieJar(getDataCache(), new PatternFilter(false, api, cdn, common)));
    }

    private static String hostOf(String url) {
        return url.substring(url.indexOf("://") + 3);
    }

    @Override
    public void registerModules(List<ClickListeners.Entry> list) {
        // Adds to the list the base class supplies; the DeepLinkRouter entry takes part in link
        // routing through ClickListeners.
        list.add(new DeepLinkRouter());
    }

    @Override
    public void registerBeanTypes(List<TypeEntry<Integer, Class<? extends BaseBean>>> hash) {
        hash.add(new BeanClassMapper());
    }

    @Override
    public void registerItemCells(List<TypeEntry<Integer, Class<? extends ItemCell>>> hash) {
        hash.add(new CellClassMapper());
    }

    @Override
    public void onEarlyInit(@NonNull Context context) {
        // ProcessLifecycleOwner reports the whole process moving between foreground and
        // background, not single activities.
        FrescoInitializer.init(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppBackgroundObserver());
    }

    @Override
    public void onSecondaryInit(@NonNull Context context) {
        OperationDatabase.getInstance().scheduleHistoryCleanup();
    }

    @Override
    public void onTertiaryInit(@NonNull Context context) {
        // Called only to create the singleton.
        UserManager.getInstance();
        WeChatShareHandler.registerAppKey(context.getString(R.string.wechat_app_id));
        // Platforms are registered in this order: GDT first, then the splash feed ad.
        MediaManager.getInstance().register(new GDTMediaPlatform());
        MediaManager.getInstance().register(new SplashFeedAd());
        // 推送平台的应用配置 (res/values/push.xml), 须在 PushManager 创建之前登记
        PushManager.registerAppConfig(PushManager.XIAOMI_PLATFORM_CLASS, getString(R.string.push_xiaomi_app_id), getString(R.string.push_xiaomi_app_key), null);
        PushManager.registerAppConfig(PushManager.OPPO_PLATFORM_CLASS, getString(R.string.push_oppo_app_key), getString(R.string.push_oppo_app_secret), null);
        PushManager.getInstance().init(this, new PushMessageHandler());
    }

    @Override
    public void onLateInit(@NonNull Context context) {
        // Splash images are loaded here and again on each unthrottled scheduleRefresh.
        SplashLoader.loadSplashes();
    }

    @Override
    public void onMemoryLevel(@NonNull Context context, int level) {
        // 缓存与服务由 AppInitializer 统一释放, 这里没有其它需要释放的资源
    }

    /**
     * 第三方 SDK 的初始化, 在用户同意隐私协议后进行
     */
    public class SdkManager {

        /**
         * Consent and the initialized check both go through the shared initializer. isInitialized
         * reads the same flag that canShowAd checks first.
         */
        public void init(Context context) {
            getInitializer().grantConsent(context);
        }

        public boolean isInitialized() {
            return getInitializer().isPermissionAgreed();
        }
    }

    /**
     * 应用设置与启动状态
     */
    public class Settings {

        /**
         * The "settings_" prefix keeps these keys apart from other ConfigCache entries such as
         * app_param_config. defaultValue is passed to getValueOr as the fallback.
         */
        public Boolean get(String key, Boolean defaultValue) {
            return ConfigCache.getInstance().getValueOr("settings_" + key, defaultValue);
        }

        public void put(String key, Object value, long time) {
            // Values that are not Serializable are dropped without notice. time is passed as the
            // timeout to saveWithTimeout.
            if (value instanceof Serializable) {
                ConfigCache.getInstance().saveWithTimeout("settings_" + key, (Serializable) value, time);
            }
        }

        /**
         * 启动流程是否已经完成
         */
        public boolean isInitialized() {
            // isInitialized and isReady both read the outer App's started flag.
            return started;
        }

        public boolean isReady() {
            return started;
        }
    }
}
