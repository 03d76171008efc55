/*
 * Checks runtime permissions and, when any are missing, starts PermissionsRequestActivity, which
 * reports back through PermissionCallback; requestPermissions turns that report into a Boolean
 * callback on success, a settings dialog or a toast. Storage requests pick their permission set
 * from the SDK level before entering the same path. An instance wraps a FragmentManager and runs
 * the request through a headless PermissionsRequestFragment attached to it instead, after dropping
 * names that lack the platform prefix.
 */
package cn.quavatro.core.module.permissions;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import smo.edian.yulu.R;

import app.AppContext;

import app.support.ServiceLocator;

import service.PermissionService;

import callback.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Android 动态权限申请入口（回调 + 代理 Fragment/Activity）。
 *
 */
public class PermissionsHelper {

    /**
     * 权限请求结果回调。
     */
    public interface PermissionCallback {

        /**
         * @param granted         是否全部授权
         * @param grant           已授权列表
         * @param denied          被拒绝列表
         * @param showRationale   是否需要引导用户到系统设置页
         */
        void onResult(boolean granted, List<String> grant, List<String> denied, boolean showRationale);
    }

    /**
     * Only names starting with this prefix survive filterPermissions; it has no trailing dot, so
     * any string beginning with these characters passes.
     */
    private static final String PERMISSION_PREFIX = "android.permission";

    /**
     * 按当前系统版本申请图片读取权限。
     * <p>Android 13+ 使用 {@code READ_MEDIA_IMAGES}；更低版本使用 {@code READ_EXTERNAL_STORAGE}。
     */
    public static void requestReadStorage(Context context, Callback<Boolean> callback) {
        // A null context returns without invoking the callback, so the caller gets no answer at
        // all.
        if (context == null) {
            return;
        }
        String[] storagePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        // The callback hears only about a full grant; a denial ends in a settings dialog or a
        // toast through handleResult.
        PermissionsHelper.requestPermissions(context,
                AppContext.getString(R.string.permission_tip_storage),
                callback,
                storagePermissions);
    }


    /**
     * Android 10+ 下直接回调通过；低版本申请读写存储。
     *
     * @param context  上下文
     * @param callback 结果回调
     */
    public static void requestStorage(Context context, Callback<Boolean> callback) {
        // Defaults to legacy mode, so on API 29 and above the callback receives true without any
        // prompt.
        requestStorage(context, callback, true);
    }


    /**
     * @param legacy true 时 Android 10+ 直接回调通过；false 时 Android 13+ 直接回调通过。
     */
    public static void requestStorage(Context context, Callback<Boolean> callback, boolean legacy) {
        if (context == null) {
            return;
        }
        if (legacy) {
            // Legacy mode prompts only below API 29; from API 29 on, the callback receives true at
            // once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                String[] storagePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                        : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionsHelper.requestPermissions(context,
                        AppContext.getString(R.string.permission_tip_storage), callback, storagePermissions);
            } else {
                callback.call(true);
            }
        } else {
            // S_V2 is API 32, so API 33 passes straight through while API 32 itself still prompts:
            // 32 > 32 is false, so write and read external storage are requested.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                callback.call(true);
            } else {
                String[] storagePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
                        : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionsHelper.requestPermissions(context,
                        AppContext.getString(R.string.permission_tip_storage), callback, storagePermissions);
            }
        }
    }

    /**
     * Adapts the four-value PermissionCallback to a single Boolean callback through handleResult;
     * this entry point always passes systemPopConfirmed as false.
     */
    public static void requestPermissions(Context context, String tips, Callback<Boolean> callback, String... permissions) {
        if (context == null) {
            return;
        }
        requestWithListener(context, tips, false, (granted, grant, denied, showRationale) ->
                handleResult(callback, context, granted, grant, denied, showRationale), permissions);
    }

    /**
     * A null context is reported as a denial with empty lists. A null or empty array, or one
     * already fully granted, is reported as granted with every name in the grant list. Only
     * otherwise is the proxy activity started.
     */
    public static void requestWithListener(Context context,
                                           String hint,
                                           boolean systemPopConfirmed,
                                           PermissionCallback callback,
                                           String... permissions) {
        if (context == null) {
            if (callback != null) {
                callback.onResult(false, new ArrayList<>(), new ArrayList<>(), false);
            }
            return;
        }
        if (hasPermissions(context, permissions)) {
            if (callback != null) {
                callback.onResult(true,
                        permissions == null ? new ArrayList<>() : Arrays.asList(permissions),
                        new ArrayList<>(), false);
            }
            return;
        }
        // launch repeats the null and granted checks and returns without any callback when the
        // login service reports it as blocked.
        PermissionsRequestActivity.launch(context, hint, systemPopConfirmed, callback, permissions);
    }

    /**
     * The callback is called only with Boolean.TRUE on success; denials never reach it. With
     * showRationale the settings dialog opens; otherwise a short toast is shown using the
     * application context.
     */
    public static void handleResult(Callback callback,
                                    Context context, boolean isGranted,
                                    List grant, List denied,
                                    boolean showRationale) {
        if (isGranted) {
            if (callback != null) {
                callback.call(Boolean.TRUE);
            }
        } else if (showRationale) {
            showSettingsDialog(context);
        } else {
            Toast.makeText(AppContext.getContext(), R.string.dialog_permissions_denied_title, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Not cancelable by back or an outside tap, so the user must pick settings or cancel; the
     * builder uses context directly, so it must be one that can host a dialog, such as an
     * activity.
     */
    public static void showSettingsDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.dialog_some_permissions_denied_message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_some_permissions_denied_btn_ok,
                        (dialog, which) -> onSettingsClick(context, dialog, which))
                .setNegativeButton(R.string.dialog_some_permissions_denied_btn_cancel,
                        (dialog, which) -> onCancelClick(dialog, which)).show();
    }

    public static void onSettingsClick(Context context, DialogInterface dialog, int which) {
        // Delegates to the PermissionService resolved from ServiceLocator; dialog and which are
        // ignored.
        ServiceLocator.get(PermissionService.class).openAppSettings(context);
    }

    public static void onCancelClick(DialogInterface dialog, int which) {
    }

    /**
     * Null or empty input returns true without touching context. A null context falls back to the
     * application context and throws only if that is null too. The loop stops at the first
     * permission not granted: for [A granted, B denied, C] it returns false at B without checking
     * C.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null || permissions.length < 1) {
            return true;
        }
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(context, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Manager that hosts the request fragment, fixed at construction: an activity's support
     * manager, a fragment's parent manager, or one passed directly.
     */
    public final FragmentManager fragmentManager;

    public PermissionsHelper(@NonNull FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public PermissionsHelper(@NonNull Fragment fragment) {
        this.fragmentManager = fragment.getParentFragmentManager();
    }

    public PermissionsHelper(@NonNull FragmentManager manager) {
        this.fragmentManager = manager;
    }

    /**
     * Looks the fragment up by its class-name tag and adds a fresh one if none is found. Lookup
     * errors are swallowed. If the add throws, null is returned, but a null or destroyed manager
     * yields a new fragment that is not attached.
     */
    public final PermissionsRequestFragment getOrCreateFragment() {
        PermissionsRequestFragment permissionsFragment = null;
        String name = PermissionsRequestFragment.class.getName();
        try {
            permissionsFragment = (PermissionsRequestFragment) fragmentManager.findFragmentByTag(name);
        } catch (Exception ignored) {
        }
        if (permissionsFragment == null) {
            permissionsFragment = new PermissionsRequestFragment();
            try {
                if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                    fragmentManager.beginTransaction()
                            .add(permissionsFragment, name)
                            .commitNowAllowingStateLoss();
                }
            } catch (Exception e) {
                permissionsFragment = null;
            }
        }
        return permissionsFragment;
    }

    /**
     * Keeps non-null entries with the prefix, in their order: {"android.permission.CAMERA", null,
     * "x"} becomes {"android.permission.CAMERA"}. Null input stays null, and an array with no
     * matches also returns null, which hasPermissions treats as all granted.
     */
    public final String[] filterPermissions(String[] permissions) {
        if (permissions == null) {
            return permissions;
        }
        List<String> normal = new ArrayList<>();
        for (String permission : permissions) {
            if (permission != null && permission.startsWith(PERMISSION_PREFIX)) {
                normal.add(permission);
            }
        }
        if (normal.size() < 1) {
            return null;
        }
        return normal.toArray(new String[normal.size()]);
    }

    /**
     * Asks any fragment already under the tag to remove itself, swallowing errors, and always
     * returns a new fragment that attachAndRequest adds later.
     */
    public final PermissionsRequestFragment resetFragment() {
        String name = PermissionsRequestFragment.class.getName();
        try {
            PermissionsRequestFragment oldFragment = (PermissionsRequestFragment) fragmentManager.findFragmentByTag(name);
            if (oldFragment != null) {
                oldFragment.removeSelf();
            }
        } catch (Exception ignored) {
        }
        return new PermissionsRequestFragment();
    }
    /**
     * 已全部授权时直接回调；否则通过代理 Fragment 发起请求，宿主不可用时回调失败。
     */
    public void request(PermissionCallback callback, final String systemPopContent, final boolean systemPopConfirmed, final String... permissions) {
        // Unrecognised names are dropped first, so the grant check and both callback lists cover
        // only the filtered set.
        String[] normal = filterPermissions(permissions);
        if (hasPermissions(AppContext.getContext(), normal)) {
            if (callback != null) {
                callback.onResult(true,
                        normal == null ? new ArrayList<>() : Arrays.asList(normal),
                        new ArrayList<>(), false);
            }
            return;
        }
        // Without a manager, every filtered permission is reported as denied, with showRationale
        // false.
        if (fragmentManager == null) {
            if (callback != null) {
                callback.onResult(false, new ArrayList<>(),
                        normal == null ? new ArrayList<>() : Arrays.asList(normal), false);
            }
            return;
        }
        PermissionsRequestFragment fragment = resetFragment();
        // A false return means the manager was destroyed or the commit threw, and the same
        // all-denied result is delivered here; on true, the fragment's onResult reports the
        // outcome later.
        if (!fragment.attachAndRequest(fragmentManager, normal, systemPopContent, systemPopConfirmed, callback)
                && callback != null) {
            callback.onResult(false, new ArrayList<>(),
                    normal == null ? new ArrayList<>() : Arrays.asList(normal), false);
        }
    }
}
