/*
 * Wraps runtime permission checks around ContextCompat and ActivityCompat. hasPermissions checks
 * the current grants. isGranted and shouldShowRationale read the arrays given to
 * onRequestPermissionsResult through isGrantedIn, which pairs names with results by index. request
 * asks for one missing permission under REQUEST_CODE, and openSettings opens this app's settings
 * screen. Empty names are skipped, and a null list of names to check counts as nothing to check.
 */
package service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import logging.ErrorReporter;

/**
 * 运行时权限: 检查、申请结果判断、单个权限申请与打开应用设置页
 */
public class PermissionService {

    /**
     * request 使用的请求码, 与 BaseActivity 的必需权限请求码不同, 结果不会被当成必需权限处理
     */
    public static final int REQUEST_CODE = 102;

    /**
     * 全部权限都已授予时返回 true, 空项忽略
     */
    public boolean hasPermissions(Context context, String... permissions) {
        // Both a null array and an empty one return true.
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)
                    && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请结果中必需的权限是否全部授予; 未出现在结果中的必需权限算作未授予
     */
    public boolean isGranted(String[] permissions, int[] grantResults, String[] required) {
        if (required == null) {
            return true;
        }
        for (String permission : required) {
            // Example: required {CAMERA, STORAGE}, permissions {CAMERA}, results {GRANTED};
            // STORAGE is absent from the results, so this returns false.
            if (!TextUtils.isEmpty(permission) && !isGrantedIn(permission, permissions, grantResults)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 被拒绝的必需权限中是否有可以再次说明理由的(用户没有选择"不再询问")
     */
    public boolean shouldShowRationale(Activity activity, String[] permissions, int[] grantResults, String[] required) {
        if (activity == null || required == null) {
            return false;
        }
        for (String permission : required) {
            if (!TextUtils.isEmpty(permission) && !isGrantedIn(permission, permissions, grantResults)
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 未授予时申请单个权限
     */
    public void request(Activity activity, String permission) {
        // An already granted permission triggers no dialog; the answer arrives in the activity's
        // onRequestPermissionsResult with REQUEST_CODE.
        if (activity == null || TextUtils.isEmpty(permission) || hasPermissions(activity, permission)) {
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE);
    }

    /**
     * 打开本应用的系统设置页
     */
    public void openSettings(Context context) {
        if (context == null) {
            return;
        }
        // The "package:" uri names this app, so the settings screen opens on its own detail page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure to start the screen is reported and not thrown to the caller.
            ErrorReporter.report("打开应用设置失败", e);
        }
    }

    public void openAppSettings(Context context) {
        openSettings(context);
    }

    public final boolean isGrantedIn(String permission, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return false;
        }
        // The loop stops at the shorter array, so arrays of different lengths cannot overrun, and
        // the first matching name decides.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
