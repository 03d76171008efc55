/*
 * Drives the app's staged startup and teardown through an InitCallback. onAppCreated runs from
 * Application.onCreate: it stores the context, registers the activity tracker and reads the
 * consent flag and install time from the "application_info" preferences. With consent, in the main
 * process, it pre-initialises the analytics SDK and calls early init. It then queues secondary
 * init, calls tertiary init on the caller's thread, and queues analytics plus late init; nothing
 * here orders the queued work against the main-thread stages. Without consent, only early and a
 * queued secondary init run, and grantConsent later supplies the tertiary and late stages. Memory
 * trim and revoked consent both go through initLibraries, which notifies the callback and then
 * releases shared singletons.
 */
package cn.quavatro.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

import app.support.ActivityStack;
import app.support.ConfigCache;
import app.support.DialogManager;
import app.support.MemoryCache;
import app.support.ServiceLocator;
import app.support.ThreadHelper;

import app.user.UserManager;

import app.AppContext;

import cleanup.ResourceCleaner;

import cn.quavatro.core.bean.user.UserToken;

import com.umeng.commonsdk.UMConfigure;

import logging.ErrorReporter;

import state.StateCache;

import storage.StorageManager;

import store.DataStore;

import app.util.DensityUtils;

public class AppInitializer {

    public interface InitCallback {

        /**
         * 第一阶段
         */
        void onEarlyInit(@NonNull Context context);

        /**
         * 第二阶段
         */
        void onSecondaryInit(@NonNull Context context);

        /**
         * 第三阶段
         */
        void onTertiaryInit(@NonNull Context context);

        /**
         * 同意协议后
         */
        void onLateInit(@NonNull Context context);

        /**
         * 各类库与系统资源释放
         *
         * @param level
         */
        void onMemoryLevel(@NonNull Context context, int level);

    }

    /**
     * May be null; every notify method and initLibraries check it before calling, so a null
     * callback just skips the stages.
     */
    public final InitCallback listener;
    /**
     * One tracker instance is registered in onAppCreated and returned by all three getters below,
     * so they always see the same activity stack.
     */
    public final ActivityStack lifecycleCallbacks = new ActivityStack();
    /**
     * Mirrors the "agree_permission" preference: it is read in onAppCreated and written back by
     * grantConsent and revokeConsent.
     */
    public boolean permissionAgreed;
    /**
     * Epoch milliseconds of the first launch, persisted under "install_at".
     */
    public long installTime;

    public AppInitializer(InitCallback callback) {
        this.listener = callback;
    }


    /**
     * Full teardown: libraries are released at level 80 first, then state is cleared, every
     * tracked activity is finished, and the stored context is cleared last.
     */
    public void init(@NonNull Application context) {
        initLibraries(context, 80);
        StateCache.clear();
        lifecycleCallbacks.finishAll();
        AppContext.clear();
    }

    public ActivityStack getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    public ActivityStack getActivityStack() {
        return lifecycleCallbacks;
    }

    public ActivityStack getActivityTracker() {
        return lifecycleCallbacks;
    }

    public long getInstallTime() {
        return installTime;
    }

    public SharedPreferences getPreferences() {
        // Relies on AppContext.init having run, which is why onAppCreated stores the context
        // before reading any preference.
        return AppContext.get().getSharedPreferences("application_info", Context.MODE_PRIVATE);
    }

    public UserToken getUserToken() {
        return UserManager.getInstance().getToken();
    }

    public boolean isPermissionAgreed() {
        return permissionAgreed;
    }

    /**
     * This wrapper and the three below are the bodies of the background tasks. The no-consent and
     * consented variants reach the same notify and analytics paths as the consented startup ones.
     */
    public final void initBackground(Application context) {
        notifySecondaryInit(context);
    }

    public final void initBackgroundLate(Application context) {
        initAnalytics(context);
    }

    public final void initBackgroundNoConsent(Application context) {
        notifySecondaryInit(context);
    }

    public final void initBackgroundConsented(Context context) {
        initAnalytics(context);
    }

    public final void onAppCreated(@NonNull Application context) {
        // 第一步
        AppContext.init(context);
        // 第二部
        context.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // 错误日志
        ErrorReporter.init(BaseApplication.getInstance().isDebugMode());
        // 读取配置
        SharedPreferences preferences = getPreferences();
        // A fresh install has no key, so consent defaults to false and startup takes the
        // no-consent branch.
        permissionAgreed = preferences.getBoolean("agree_permission", false);
        installTime = preferences.getLong("install_at", 0);
        // A missing key reads as 0. The assignment inside putLong also sets the field, so on first
        // launch both the field and the preference get the current time (for example
        // 1700000000000), and later launches read that value back unchanged.
        if (installTime < 1) {
            preferences.edit().putLong("install_at", (installTime = System.currentTimeMillis())).apply();
        }
        // 恢复夜间模式
        AppCompatDelegate.setDefaultNightMode(preferences.getInt("night_mode", AppCompatDelegate.MODE_NIGHT_NO));
        // 第三步异步处理
        if (permissionAgreed) {
            // The name may be null. packageName.equals(null) is false, and the else-if also needs
            // a non-null name, so a null name skips all initialisation.
            String processName = DensityUtils.getProcessName(context);
            String packageName = context.getPackageName();
            if (packageName.equals(processName)) {
                // Only a pre-init here; the full SDK init happens later in initAnalytics on a
                // worker thread.
                UMConfigure.preInit(context.getApplicationContext(), null, null);
                UMConfigure.setProcessEvent(true);
                // 通知早期初始化
                notifyEarlyInit(context);
                // 后台执行其他辅助初始化
                ThreadHelper.getInstance().execute(() -> {
                    initBackground(context);
                });
                // 通知其他初始化
                notifyTertiaryInit(context);
                // 后台执行其他辅助初始化
                ThreadHelper.getInstance().execute(() -> {
                    initBackgroundLate(context);
                });
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && processName != null) {
                // Gives each secondary process its own WebView data directory. Android allows this
                // only from API 28 and only before any WebView is used in that process.
                WebView.setDataDirectorySuffix(processName);
            }
        } else {
            // The no-consent path has no process check, so this pre-init and early init run in
            // every process.
            UMConfigure.preInit(context.getApplicationContext(), null, null);
            UMConfigure.setProcessEvent(true);
            // 通知早期初始化
            notifyEarlyInit(context);

            // 后台执行其他辅助初始化
            ThreadHelper.getInstance().execute(() -> {
                initBackgroundNoConsent(context);
            });
        }
    }

    public void notifySecondaryInit(@NonNull Context context) {
        if (this.listener != null) {
            this.listener.onSecondaryInit(context);
        }
    }

    public void initAnalytics(@NonNull Context context) {
        // Runs on a ThreadHelper thread. SDK logging follows the application's debug flag, and the
        // late-init callback fires only after the SDK init call returns.
        UMConfigure.init(context.getApplicationContext(),
                UMConfigure.DEVICE_TYPE_PHONE,
                null);
        UMConfigure.setLogEnabled(BaseApplication.getInstance().isDebugMode());

        if (this.listener != null) {
            this.listener.onLateInit(context);
        }
    }

    public void notifyEarlyInit(@NonNull Context context) {
        if (this.listener != null) {
            this.listener.onEarlyInit(context);
        }
    }

    public void notifyTertiaryInit(@NonNull Context context) {
        if (this.listener != null) {
            this.listener.onTertiaryInit(context);
        }
    }


    /**
     * 资源释放
     */
    public void initLibraries(@NonNull Context context, int level) {
        // The callback hears about the release first, while the caches below are still alive.
        if (this.listener != null) {
            this.listener.onMemoryLevel(context, level);
        }
        //这里释放一些数据与一些内存缓存
        DataStore.getInstance().clearMemory();
        // In-memory data is cleared before the store itself is released.
        DataStore.release();
        DialogManager.release();
        ResourceCleaner.release();
        StateCache.release();
        StorageManager.release();
        ServiceLocator.clear();
        ThreadHelper.release();
        ConfigCache.release();
        MemoryCache.release();

    }

    /**
     * 内存不足时释放资源
     */
    public void onMemoryTrim(@NonNull Application context, int level) {

        // 20 is TRIM_MEMORY_UI_HIDDEN. That level and every higher one (for example 40 or 80)
        // release the libraries, while the running-state levels 5, 10 and 15 do nothing here.
        if (level >= 20) {
            initLibraries(context, level);
        }
    }

    /**
     * 撤销协议
     */
    public void revokeConsent(Application context) {
        // The false flag is written before init runs; init finishes every activity and clears the
        // stored context.
        permissionAgreed = false;
        getPreferences().edit().putBoolean("agree_permission", permissionAgreed).apply();
        init(context);
    }

    /**
     * 设置夜间模式
     *
     * @param mode
     */
    public void setNightMode(int mode) {
        // The mode takes effect now and is saved so that onAppCreated restores it on the next
        // launch.
        AppCompatDelegate.setDefaultNightMode(mode);
        getPreferences().edit().putInt("night_mode", mode).apply();
    }

    /**
     * 同意协议后
     */
    public final void grantConsent(Context context) {
        // Early and secondary init already ran in the no-consent startup path, so only the
        // tertiary and late stages are triggered here. There is no process check in this method.
        permissionAgreed = true;
        getPreferences().edit().putBoolean("agree_permission", permissionAgreed).apply();
        // 通知其他初始化
        notifyTertiaryInit(context);
        // 后台执行其他辅助初始化
        ThreadHelper.getInstance().execute(() -> {
            initBackgroundConsented(context);
        });
    }

}
