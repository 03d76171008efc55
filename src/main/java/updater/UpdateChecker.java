/*
 * Sends the installed version code to the server on an IO thread and handles the reply on the main
 * thread. A successful reply with data is stored in a shared static field, optionally shown in a
 * dialog, and reported to the callback; any other reply clears that field, while network errors
 * leave it unchanged.
 */
package updater;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.FragmentActivity;

import app.AppContext;
import app.api.ApiService;
import app.net.RxHttp;

import cn.quavatro.core.component.update.dialog.UpdateDialogActivity;
import cn.quavatro.core.component.update.dialog.UpdateDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import logging.ErrorReporter;

import update.UpdateInfo;

/**
 * 应用版本更新检查: 以当前版本号请求服务器, 有新版本时显示更新对话框
 */
public class UpdateChecker {

    public interface UpdateCallback {
        /**
         * @param success 是否取得了服务器的结果
         * @param message 提示文字
         * @param found   是否有新版本
         * @param info    新版本信息, 没有时为 null
         */
        void onResult(boolean success, String message, boolean found, UpdateInfo info);
    }

    private static UpdateInfo latest;

    /**
     * 最近一次检查发现的新版本, 没有时为 null
     */
    public static UpdateInfo getLatestUpdate() {
        return latest;
    }

    /**
     * @param activity 显示对话框的页面, 为空时只记录结果
     * @param show     发现新版本时是否显示更新对话框
     * @param style    0 在 FragmentActivity 中用对话框 UpdateDialogFragment, 其它用 UpdateDialogActivity
     */
    public static void checkUpdate(Activity activity, boolean show, int style, UpdateCallback callback) {
        RxHttp.create(ApiService.class)
                .fetchAppUpdate(getVersionCode(activity == null ? AppContext.getContext() : activity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only code 0 counts as server success; any other code or a null result is
                    // treated as no update.
                    UpdateInfo info = result == null || result.getCode() != 0 ? null : result.getData();
                    if (info == null || info.getData() == null) {
                        latest = null;
                        if (callback != null) {
                            boolean ok = result != null && result.getCode() == 0;
                            // Code 0 gives the up-to-date text, a null result the generic failure
                            // text, and a non-zero code the server's own msg.
                            callback.onResult(ok, ok ? "当前为最新版本!" : result == null ? "检查更新失败!" : result.getMsg(), false, null);
                        }
                        return;
                    }
                    latest = info;
                    // A finishing activity skips the dialog, but latest and the callback are still
                    // set.
                    if (show && activity != null && !activity.isFinishing()) {
                        // Style 0 uses the fragment dialog only for a FragmentActivity; every
                        // other case starts the dialog activity.
                        if (style == 0 && activity instanceof FragmentActivity) {
                            UpdateDialogFragment.show((FragmentActivity) activity, info);
                        } else {
                            UpdateDialogActivity.start(activity, info);
                        }
                    }
                    if (callback != null) {
                        callback.onResult(true, "发现新版本", true, info);
                    }
                }, e -> {
                    ErrorReporter.report("checkUpdate", e);
                    if (callback != null) {
                        callback.onResult(false, "连接服务器失败!", false, null);
                    }
                });
    }

    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return PackageInfoCompat.getLongVersionCode(info);
        } catch (Exception e) {
            // Any failure, e.g. a missing package entry, yields 0, which is then sent as the
            // current version.
            return 0;
        }
    }
}
