/*
 * Registry of ad platforms. On each request it reads the ad settings from the cached common
 * config, picks the enabled platform and sets it up on first use. showSplash, showMedia and
 * preload all go through getProvider, then look up that platform's parameter section and ask the
 * provider whether the parameters are enough before acting. Providers are keyed by platform id,
 * and a per-id flag records a successful setup so that setup is not repeated.
 */
package media;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import app.support.ConfigCache;

import cn.quavatro.core.bean.core.MediaConfig;

/**
 * 广告管理: 按通用配置 "media" (MediaConfig) 使用已注册的广告平台。
 * status 为 false 时不展示广告; platform 为使用的平台 id;
 * config、splash、feed 各段以平台 id 为键, 分别给出平台的初始化参数 (appid、host)、
 * 开屏参数 (id、max) 与信息流参数 (id)。
 */
public class MediaManager {

    private static MediaManager instance;

    private final SparseArray<MediaProvider> providers = new SparseArray<>();
    private final SparseBooleanArray initialized = new SparseBooleanArray();

    /**
     * Created on the first call and shared by every caller after that.
     */
    public static MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    /**
     * 注册广告平台, 以其平台 id 为键, 首次使用时初始化; 替换同 id 的平台时新平台同样重新初始化
     */
    public void register(MediaProvider provider) {
        providers.put(provider.getPlatformId(), provider);
        initialized.delete(provider.getPlatformId());
    }

    /**
     * 展示开屏广告: 返回 true 时结果经 listener 回调; 没有可用的平台或参数时返回 false, 不回调
     */
    public boolean showSplash(Activity activity, ViewGroup container, View skipView, MediaListener listener) {
        // The config is read from the cache on every call, so a changed status or platform takes
        // effect on the next call.
        MediaConfig config = getConfig();
        MediaProvider provider = getProvider(activity, config);
        if (provider == null) {
            return false;
        }
        // Sections are keyed by the id as a string, so platform 3 reads the splash entry "3".
        Map<String, String> params = config.getSplash(String.valueOf(provider.getPlatformId()));
        if (!provider.isSupported("splash", params)) {
            return false;
        }
        // A false return at any step means the listener will never be called, so the caller has to
        // continue on its own.
        return provider.showSplash(activity, params, container, skipView, listener);
    }

    /**
     * 在 container 中展示一条信息流广告, layouts 为各样式的布局; 返回 false 时没有展示, 不回调
     */
    public boolean showMedia(Context context, ViewGroup container, Map<String, Integer> layouts, MediaListener listener) {
        MediaConfig config = getConfig();
        MediaProvider provider = getProvider(context, config);
        if (provider == null) {
            return false;
        }
        Map<String, String> params = config.getFeed(String.valueOf(provider.getPlatformId()));
        if (!provider.isSupported("feed", params)) {
            return false;
        }
        return provider.showFeed(context, params, container, layouts, listener);
    }

    /**
     * 预加载信息流广告, 已有可展示的广告时跳过
     */
    public void preload(Context context) {
        MediaConfig config = getConfig();
        MediaProvider provider = getProvider(context, config);
        if (provider == null) {
            return;
        }
        Map<String, String> params = config.getFeed(String.valueOf(provider.getPlatformId()));
        if (provider.isSupported("feed", params) && !provider.isLoaded("feed")) {
            provider.preload(context, "feed", params);
        }
    }

    /**
     * 释放已初始化平台中该类型广告的资源
     */
    public void release(String type) {
        for (int i = 0; i < providers.size(); i++) {
            if (initialized.get(providers.keyAt(i))) {
                providers.valueAt(i).clearCache(type);
            }
        }
    }

    private MediaConfig getConfig() {
        return ConfigCache.getInstance().load("common", MediaConfig.class);
    }

    /**
     * 配置中启用的平台; 广告关闭、平台未注册或初始化失败时为 null
     */
    private MediaProvider getProvider(Context context, MediaConfig config) {
        // A missing config or a false status turns off all ads before any provider is looked up.
        if (config == null || !config.isStatus()) {
            return null;
        }
        int id = config.getPlatform();
        MediaProvider provider = providers.get(id);
        if (provider == null) {
            return null;
        }
        if (!initialized.get(id)) {
            Map<String, String> configs = config.getConfig(String.valueOf(id));
            // Missing init parameters are replaced by an empty map, so providers never receive
            // null.
            if (!provider.setup(context, configs == null ? new HashMap<>() : configs)) {
                return null;
            }
            // Only a successful setup is remembered; a failed one returns null now and is tried
            // again on the next request.
            initialized.put(id, true);
        }
        return provider;
    }
}
