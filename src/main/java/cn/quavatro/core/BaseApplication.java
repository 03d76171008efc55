/*
 * Abstract Application base that is also the AppInitializer's callback. It publishes itself
 * through a static instance in onCreate and then hands startup to the initializer. The current
 * activity comes from the initializer's ActivityStack, with a fallback to the application context.
 * A data cache and an image loader are created lazily on first use and discarded in onTrimMemory
 * before the initializer's own trim check. Subclasses supply the image loader, the network config
 * and the module registrations.
 */
package cn.quavatro.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.quavatro.core.bean.BaseBean;
import cn.quavatro.core.component.web.ui.CustomWebActivity;
import cn.quavatro.core.widget.adapter.cell.ItemCell;

import app.support.ServiceLocator;

import app.cache.FileCache;
import app.cache.MemoryDiskCache;

import app.api.Cache;

import mapping.BeanMapper;
import mapping.CellMapper;

import loader.ImageLoader;

import router.ClickListeners;

import network.NetworkClient;

import registry.TypeEntry;

import service.LocalCacheProvider;

import java.util.List;
import java.util.Locale;

public abstract class BaseApplication extends Application implements AppInitializer.InitCallback {

    /**
     * Set only in onCreate, so getInstance returns null before that point.
     */
    public static BaseApplication instance;


    /**
     * 获取Application
     *
     * @return
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Runs the initializer's full teardown: it releases libraries and finishes every tracked
     * activity.
     */
    public void initSdk() {
        this.initializer.init(this);
    }

    /**
     * 获取当前激活的Activity
     *
     * @return
     */
    public Activity getCurrentActivity() {
        // Can be null; getActiveContext falls back to the application context in that case.
        return getInitializer().getLifecycleCallbacks().getTopActivity();
    }

    /**
     * 获取当前上下文
     *
     * @return
     */
    public Context getActiveContext() {
        Context c = getCurrentActivity();
        if (c == null) {
            return getApplicationContext();
        }
        return c;
    }

    @Nullable
    public FragmentActivity getCurrentFragmentActivity() {
        Activity activity = getCurrentActivity();
        // The instanceof check already rejects null, so a null or non-fragment activity both yield
        // null.
        if (activity != null && activity instanceof FragmentActivity) {
            return (FragmentActivity) activity;
        }
        return null;
    }

    /**
     * Built during construction with this as the callback, so it exists before onCreate calls
     * onAppCreated.
     */
    public final AppInitializer initializer = new AppInitializer(this);

    public AppInitializer getInitializer() {
        return initializer;
    }

    /**
     * 获取数据缓存
     *
     * @return
     */
    public Cache getDataCache() {
        // Double-checked locking. It relies on dataCache being volatile, so another thread never
        // sees a half-built cache.
        if (this.dataCache == null) {
            synchronized (this) {
                if (this.dataCache == null) {
                    this.dataCache = createDataCache();
                }
            }
        }
        return this.dataCache;
    }

    public long getCacheSize() {
        // A new FileCache is built over the provider's directory on every call, and its size is
        // measured each time.
        return new FileCache(ServiceLocator.get(LocalCacheProvider.class)
                .getCacheDirectory(getApplicationContext()))
                .size();
    }

    /**
     * 数据缓存与资源缓存,内存不足时释放
     */
    public volatile Cache dataCache;
    public ImageLoader resourceCache;

    public Cache createDataCache() {
        return new MemoryDiskCache(10, new FileCache(null));
    }

    public ImageLoader getResourceCache() {
        // Created on first use without locking. onTrimMemory resets it to null, so the next call
        // builds a fresh loader.
        if (this.resourceCache == null) {
            this.resourceCache = createResourceCache();
        }
        return this.resourceCache;
    }

    public abstract ImageLoader createResourceCache();

    public ImageLoader getImageLoader() {
        return getResourceCache();
    }

    /**
     * 清除app本地数据缓存
     */
    public void clearDataCache() {
        getDataCache().purge(true);
    }

    /**
     * 获取通知渠道
     *
     * @param channel
     * @return
     */
    public String getPushChannelId(String channel) {
        // Ignores the argument and returns the same id for every channel, built from the package
        // name with a fixed prefix and suffix.
        return "mipush_" + getPackageName() + "_default";
    }

    /**
     * 是否开启调试模式
     *
     * @return
     */
    public boolean isDebugMode() {
        return true;
    }

    /**
     * 网页是否可以带上用户令牌
     */
    public boolean isTrustedUrl(@Nullable String url) {
        // Trust is decided only by the host check below; the scheme and path are not examined.
        return isOwnHostUrl(url);
    }

    /**
     * 是否是自定义格式化之后的url
     *
     * @param url
     * @return
     */
    public boolean isOwnHostUrl(@Nullable String url) {
        // Only the parsed host is compared: it must be the domain itself or one of its
        // subdomains. Null gives false.
        if (url == null) {
            return false;
        }
        // Uri.parse yields no host for relative or schemeless strings such as "page/1", which then
        // return false.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Lower-casing with the root locale makes the match case-insensitive without depending on
        // the device locale.
        host = host.toLowerCase(Locale.ROOT);
        // The leading dot in the suffix keeps the match on a label boundary: a host like
        // xmedia.example does not match, but a.media.example does.
        return host.equals("media.example") || host.endsWith(".media.example");
    }

    /**
     * 创建网络请求配置
     */
    public abstract NetworkClient.Config createTaskConfig();

    /**
     * 注册模块
     *
     * @param list
     */
    public abstract void registerModules(List<ClickListeners.Entry> list);

    public void registerBeanTypes(List<TypeEntry<Integer, Class<? extends BaseBean>>> hash) {
        // Adds the default bean mapping to the caller's list; overrides can add more entries.
        hash.add(new BeanMapper());
    }

    public void registerItemCells(List<TypeEntry<Integer, Class<? extends ItemCell>>> hash) {
        hash.add(new CellMapper());
    }

    /**
     * Opens the URL in CustomWebActivity only when openWeb is true, and returns that same flag so
     * the caller knows whether the URL was handled.
     */
    public boolean handleUrl(Context context, String url, boolean openWeb) {
        if (openWeb) {
            CustomWebActivity.start(context, url);
        }
        return openWeb;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before onAppCreated, because ErrorReporter.init there reads
        // getInstance().isDebugMode().
        instance = this;
        this.initializer.onAppCreated(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Both caches are dropped at every trim level. The next getter call recreates them.
        if (this.resourceCache != null) {
            this.resourceCache.release();
            this.resourceCache = null;
        }

        if (this.dataCache != null) {
            this.dataCache.clear();
            this.dataCache = null;
        }

        // Library-wide release happens only at level 20 and above, as checked in onMemoryTrim.
        this.initializer.onMemoryTrim(this, level);
    }

}
