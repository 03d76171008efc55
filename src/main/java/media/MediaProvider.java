package media;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import platform.RewardCallback;

/**
 * 广告平台: 由 MediaManager 注册与调用。type 为广告类型 "splash"、"feed"、"reward";
 * configs/params 为广告配置中该平台的参数。
 * 成对的方法是同一操作的两种写法 (init/prepare、getPlatformId/getAdType、isSupported/checkParams、
 * preload/onPreload、isLoaded/canShowFeed、clearCache/onDismiss), 子类覆盖其中之一即可:
 * MediaManager 调用前者, 前者默认交给后者。
 */
public abstract class MediaProvider {

    /**
     * 平台的初始化参数, 如 appid、host
     */
    private Map<String, String> configs;

    /**
     * 保存初始化参数并初始化平台, 返回平台是否可用
     */
    public final boolean setup(Context context, Map<String, String> configs) {
        this.configs = configs;
        return init(context, configs);
    }

    /**
     * 平台的应用 id (初始化参数 appid)
     */
    public String getAppId() {
        return configs == null ? null : configs.get("appid");
    }

    public boolean init(Context context, Map<String, String> configs) {
        return prepare(context, configs);
    }

    public boolean prepare(Context context, Map<String, String> attr) {
        return true;
    }

    /**
     * 平台 id, 也是回调 MediaListener 时的 type
     */
    public int getPlatformId() {
        return getAdType();
    }

    /**
     * 未覆盖时为 -1 (未指定)
     */
    public int getAdType() {
        return -1;
    }

    /**
     * 参数是否足以展示该类型的广告
     */
    public boolean isSupported(String type, Map<String, String> configs) {
        return checkParams(type, configs);
    }

    public boolean checkParams(String type, Map<String, String> params) {
        return false;
    }

    public void preload(Context context, String type, Map<String, String> configs) {
        onPreload(context, type, configs);
    }

    public void onPreload(Context context, String type, Map<String, String> params) {
    }

    /**
     * 是否已有可展示的该类型广告
     */
    public boolean isLoaded(String type) {
        return canShowFeed(type);
    }

    public boolean canShowFeed(String type) {
        return false;
    }

    /**
     * 释放该类型广告占用的资源
     */
    public void clearCache(String type) {
        onDismiss(type);
    }

    public void onDismiss(String type) {
    }

    /**
     * 开屏广告: 返回 true 时结果稍后经 callback 回调, false 时不会回调
     */
    public abstract boolean showSplash(Activity activity, Map<String, String> params, ViewGroup container, View skipView, MediaListener callback);

    /**
     * 信息流广告: 在 container 中展示, layouts 为各样式的布局 ("image"、"group"、"video");
     * 返回 false 表示本次没有展示
     */
    public abstract boolean showFeed(Context context, Map<String, String> params, ViewGroup container, Map<String, Integer> layouts, MediaListener callback);

    /**
     * 插屏广告, 平台不支持时返回 false
     */
    public boolean showInteraction(Activity activity, Map<String, String> params, boolean hideClose, InteractionListener callback) {
        return false;
    }

    /**
     * 激励视频, 平台不支持时返回 false
     */
    public boolean showReward(Activity activity, Map<String, String> configs, boolean load, RewardCallback callback) {
        return false;
    }

    /**
     * 释放平台的全部资源
     */
    public abstract void release();
}
