/*
 * Base activity with a fixed creation sequence: an optional early exit, window styling, then
 * content view, views, and a permission gate before initData. Only required permissions decide the
 * gate. When they are missing, required and optional permissions are requested together. In the
 * result handler, denied required permissions lead to one of two dialogs: one re-requests the
 * permissions, the other sends the user to system settings and then asks again. Every cancel
 * button finishes the activity.
 */
package cn.quavatro.core.app.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import smo.edian.yulu.R;

import app.support.ServiceLocator;

import service.PermissionService;
import service.StatusBarService;

import state.StateHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements StateHandler {

    /**
     * Request code passed to ActivityCompat; onRequestPermissionsResult ignores results with any
     * other code except for calling super.
     */
    public final static int PERMISSION_REQUEST_CODE = 101;
    /**
     * Self-reference set in onCreate and cleared in onDestroy; dialogs and permission services use
     * it.
     */
    public Activity activity;
    /**
     * Kept so that the retry callbacks, which run later, can pass the original state to initData.
     */
    public Bundle savedState;

    /**
     * Null, the default, means no permission gate; checkPermissionsAndInit then goes straight to
     * initData.
     */
    public String[] getRequiredPermissions() {
        return null;
    }

    public String[] getOptionalPermissions() {
        return null;
    }

    /**
     * Required entries come first, then optional ones. Null or empty strings are skipped and
     * duplicates are kept; for example, required {"A", ""} and optional {"A"} give [A, A].
     */
    public List<String> collectPermissions() {
        List<String> list = new ArrayList<>();
        String[] permissions = getRequiredPermissions();
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (!TextUtils.isEmpty(permissions[i])) {
                    list.add(permissions[i]);
                }
            }
        }
        permissions = getOptionalPermissions();
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (!TextUtils.isEmpty(permissions[i])) {
                    list.add(permissions[i]);
                }
            }
        }
        return list;
    }

    /**
     * Returns an empty array rather than null when nothing is collected.
     */
    public String[] getAllPermissions() {
        List<String> permissions = collectPermissions();
        if (permissions.size() > 0) {
            return permissions.toArray(new String[permissions.size()]);
        }
        return new String[0];
    }

    public final void retryWithSettings(final DialogInterface dialog, final int which) {
        // Re-checks after the user comes back from settings, with first set to false.
        checkPermissionsAndInit(false, savedState);
    }

    public final void closeAfterSettings(final DialogInterface dialog, final int which) {
        finish();
    }

    public final void showSettingsPrompt(final DialogInterface dialog, final int which) {
        // The dialog is shown and the settings screen is opened right away, so the dialog is still
        // waiting when the user returns, and its buttons then re-check or finish.
        new AlertDialog.Builder(this.activity)
                .setMessage(R.string.dialog_some_check_permissions_denied_message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_some_check_permissions_denied_btn_ok, this::retryWithSettings)
                .setNegativeButton(R.string.dialog_some_check_permissions_denied_btn_cancel, this::closeAfterSettings)
                .show();
        // 引导用户打开手机系统设置去处理相关权限
        ServiceLocator.get(PermissionService.class).openSettings(this.activity);
    }

    public final void closeOnSomeDenied(final DialogInterface dialog, final int which) {
        finish();
    }

    public final void retryRequestPermissions(final DialogInterface dialog, final int which) {
        checkPermissionsAndInit(false, savedState);
    }

    public final void closeOnDenied(final DialogInterface dialog, final int which) {
        finish();
    }


    @LayoutRes
    public int getLayoutId() {
        // Delegates to getLayoutResId, whose default of 0 makes initContentView skip
        // setContentView.
        return getLayoutResId();
    }

    @LayoutRes
    public int getLayoutResId() {
        return 0;
    }

    /**
     * 如果采用布局注解,那么该方法也需要自行重写
     */
    public void initContentView() {
        int layoutId = getLayoutId();
        // Only positive ids are set, so subclasses that build their view another way return 0.
        if (layoutId > 0) {
            setContentView(layoutId);
        }
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        initView();
    }

    public void initView() {
    }

    /**
     * 设置状态栏与导航栏样式
     *
     * @param ss
     */
    public void applyWindowStyle(StatusBarService ss) {
        // The status bar gets dark icons when the primary colour is not dark, and light icons when
        // it is.
        ss.setLightStatusBar(getWindow(), !ss.isDarkColor(getResources().getColor(R.color.colorPrimary)));
        ss.setNavigationBarColor(getWindow(), getResources().getColor(R.color.colorNavigation));
    }

    /**
     * 检测权限与初始化
     */
    public final void checkPermissionsAndInit(boolean first, Bundle savedInstanceState) {
        String[] permissions = getRequiredPermissions();
        // Optional permissions never block initData on their own; only missing required ones lead
        // to a request.
        if (permissions == null || permissions.length < 1 || ServiceLocator.get(PermissionService.class).hasPermissions(this.activity, permissions)) {
            initData(savedInstanceState);
        } else {
            List<String> list = collectPermissions();
            // Can be empty only when every required entry is null or empty, and then initData runs
            // without a request.
            if (list.size() > 0) {
                requestPermissions(first, list.toArray(new String[list.size()]));
            } else {
                initData(savedInstanceState);
            }
        }
    }

    /**
     * The first flag is unused here; subclasses may override this method to act on it.
     */
    public void requestPermissions(boolean first, String[] permissions) {
        ActivityCompat.requestPermissions(this.activity, permissions, PERMISSION_REQUEST_CODE);
    }

    public boolean shouldContinueCreate(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing here skips all setup, so the activity field stays null for this instance.
        if (!shouldContinueCreate(savedInstanceState)) {
            finish();
            return;
        }
        // 配置基础
        applyWindowStyle(ServiceLocator.get(StatusBarService.class));
        this.activity = this;
        this.savedState = savedInstanceState;
        // 执行流程
        initContentView();
        initViews();
        // The first pass uses first=true; retries from the dialogs use false.
        checkPermissionsAndInit(true, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Cleared before super so that callbacks arriving during teardown no longer reach this
        // instance.
        this.activity = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE) {
            String[] requirePermissions = getRequiredPermissions();
            if (requirePermissions != null) {
                // Only the required subset of the results is judged, so a denied optional
                // permission still leads to initData.
                boolean hasSomeDenied = !ServiceLocator.get(PermissionService.class).isGranted(permissions, grantResults, requirePermissions);
                if (hasSomeDenied) {
                    boolean isSomeCanRationale = ServiceLocator.get(PermissionService.class).shouldShowRationale(this.activity, permissions, grantResults, requirePermissions);
                    // If no rationale can be shown for any denied permission, the dialog leads to
                    // settings. Otherwise its positive button requests again.
                    if (!isSomeCanRationale) {
                        new AlertDialog.Builder(this)
                                .setMessage(R.string.dialog_some_permissions_denied_message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.dialog_some_permissions_denied_btn_ok, (dialog, which) -> {
                                    // Leads to the settings dialog, which opens system settings
                                    // and re-checks when the user returns.
                                    showSettingsPrompt(dialog, which);
                                })
                                .setNegativeButton(R.string.dialog_some_permissions_denied_btn_cancel, (dialog, which) -> {
                                    closeOnSomeDenied(dialog, which);
                                })
                                .show();
                    } else {
                        new AlertDialog.Builder(this)
                                .setMessage(R.string.dialog_permissions_denied_message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.dialog_permissions_denied_btn_ok, (dialog, which) -> {
                                    // Requests the permissions again through the normal check,
                                    // with first=false.
                                    retryRequestPermissions(dialog, which);
                                })
                                .setNegativeButton(R.string.dialog_permissions_denied_btn_cancel, (dialog, which) -> {
                                    closeOnDenied(dialog, which);
                                })
                                .show();
                    }
                } else {
                    // Uses the stored savedState because the result callback receives no bundle.
                    initData(savedState);
                }
            } else {
                initData(savedState);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves state through StateHandler, keyed by this object's toString().
        saveState(outState, toString());
    }

}
