/*
 * Runs a permission request inside its own activity. launch stores the caller's callback in a
 * static slot and starts the activity in a new task, with the permissions, hint and confirm flag
 * as extras. onCreate moves the callback into the instance and starts PermissionsPresenter, which
 * calls requestPermissions and receives the system result; onResult forwards it once and finishes.
 * The slot holds one callback, so a second launch before onCreate replaces the first.
 */
package cn.quavatro.core.module.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import app.support.ServiceLocator;

import smo.edian.yulu.R;

import service.LoginService;
import service.StatusBarService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.PermissionsPresenter;
import ui.PermissionsView;

/**
 * 代理权限请求的 Activity。
 */
public class PermissionsRequestActivity extends Activity implements PermissionsView {

    public static final int REQUEST_CODE = 102;
    /**
     * Hands the callback from launch to onCreate, since a callback object can't travel in an
     * Intent; it is cleared on startup failure, in onCreate and in onDestroy.
     */
    public static PermissionsHelper.PermissionCallback pendingCallback;

    public static void launch(Context context,
                              String hint,
                              boolean systemPopConfirmed,
                              PermissionsHelper.PermissionCallback callback,
                              String... permissions) {
        // When the login service blocks this activity the method returns silently and the callback
        // is never called.
        if (ServiceLocator.get(LoginService.class).isBlocked("PermissionsRequestActivity")) {
            return;
        }
        if (context == null) {
            if (callback != null) {
                callback.onResult(false, new ArrayList<>(), new ArrayList<>(), false);
            }
            return;
        }
        if (PermissionsHelper.hasPermissions(context, permissions)) {
            if (callback != null) {
                callback.onResult(true,
                        permissions == null ? new ArrayList<>() : Arrays.asList(permissions),
                        new ArrayList<>(), false);
            }
            return;
        }
        try {
            // Set before startActivity so the callback is already waiting when onCreate runs.
            pendingCallback = callback;
            Intent intent = new Intent(context, PermissionsRequestActivity.class);
            intent.putExtra("permissions", permissions);
            intent.putExtra("hint", hint);
            intent.putExtra("confirmable", systemPopConfirmed);
            // Required because context may not be an activity, and starting an activity from a
            // non-activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Startup failed, so the stored callback is dropped and the caller receives a deny result.
            pendingCallback = null;
            if (callback != null) {
                callback.onResult(false, new ArrayList<>(), new ArrayList<>(), false);
            }
        }
    }

    public final PermissionsPresenter presenter = new PermissionsPresenter(this);
    public PermissionsHelper.PermissionCallback callback;

    @Override
    public void onResult(boolean granted, List<String> grant, List<String> denied, boolean showRationale) {
        // Clearing after the call makes the callback fire at most once, even if the presenter
        // reports again.
        if (callback != null) {
            callback.onResult(granted, grant, denied, showRationale);
            callback = null;
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        StatusBarService styleManager = ServiceLocator.get(StatusBarService.class);
        styleManager.initWindow(getWindow());
        styleManager.setStatusBarLightMode(getWindow(), !styleManager.isDarkColor(getResources().getColor(R.color.colorPrimary)));
        styleManager.setNavigationBarColor(window, getResources().getColor(R.color.colorNavigation));
        setContentView(presenter.getLayoutId());
        // Taken and cleared at once, so a later launch can store its own callback without touching
        // this one.
        callback = pendingCallback;
        pendingCallback = null;
        Intent intent = getIntent();
        presenter.start(this,
                intent.getStringArrayExtra("permissions"),
                intent.getStringExtra("hint"),
                intent.getBooleanExtra("confirmable", false));
    }

    @Override
    public void onDestroy() {
        // If the activity is destroyed before a result arrives, the callback is dropped without
        // being called.
        callback = null;
        pendingCallback = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results with other codes are ignored; REQUEST_CODE is the code requestPermissions below
        // passes to the system.
        if (requestCode != REQUEST_CODE) {
            return;
        }
        presenter.onRequestResult(permissions, grantResults);
    }

    @Override
    public void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
    }
}
