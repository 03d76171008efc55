/*
 * Decides where app start-up goes: restricted browse mode, a consent dialog, or the splash ad.
 * onStartSplash picks the route; when the SDK is not yet initialized it asks for consent via
 * requestPermissions, and the answer arrives in onPermissionResult. Accepting starts the SDK and
 * hands over to the base permission flow. Declining offers browse mode or exits. During the ad,
 * the media callbacks and onResume share the mediaClicked flag to decide when to call next().
 * next() continues to the base flow only when showHome is set; otherwise it just finishes.
 */
package smo.edian.yulu.ui.splash;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.quavatro.core.component.splash.BaseSplashActivity;

import smo.edian.yulu.ui.dialog.PermissionsFragmentDaialog;

import service.StatusBarService;

import media.MediaListener;
import media.MediaManager;

import logging.ErrorReporter;

import smo.edian.yulu.App;
import smo.edian.yulu.R;
import smo.edian.yulu.module.restricted.RestrictedModeManager;
import smo.edian.yulu.ui.home.HomeViewActivity;
import smo.edian.yulu.ui.restricted.BrowseModeActivity;

public class SplashActivity extends BaseSplashActivity implements MediaListener {

    /**
     * Extra key set only by startFromBrowseMode and read into fromBrowseMode in onCreate; when it
     * is true, declining consent exits the app instead of offering browse mode again.
     */
    public static final String FROM_BROWSE_MODE_EXTRA = "from_browse_mode";

    /**
     * Read from the "home" extra in onCreate, defaulting to true when the intent or the extra is
     * missing; false makes next() finish this screen instead of calling the base next().
     */
    public boolean showHome;
    public boolean fromBrowseMode;
    // 广告点击后
    public boolean mediaClicked = false;

    public static void start(Context context) {
        // Passes home=false, so once the splash ends this activity only finishes and returns to
        // whatever was below it.
        startWithHome(context, false);
    }

    public static void startWithHome(Context context, boolean home) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SplashActivity.class);
        // A non-Activity context has no task to start into, so the intent needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("home", home);
        context.startActivity(intent);
    }

    public static void startFromBrowseMode(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("home", true);
        intent.putExtra(FROM_BROWSE_MODE_EXTRA, true);
        // Clearing the task makes the splash the only activity left, and home=true lets it
        // continue to the home screen afterwards.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.INTERNET,
        };
    }

    @Override
    public void applyWindowStyle(StatusBarService statusBarService) {
        // 闪屏时保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.applyWindowStyle(statusBarService);
    }

    @Override
    public void requestPermissions(boolean isCheckAllPermission, String[] allPermissions) {
        // Shows the app's own consent dialog in place of the base request; only onPermissionResult
        // with accepted=true goes on to super.requestPermissions.
        PermissionsFragmentDaialog.show(this, accepted -> onPermissionResult(isCheckAllPermission, allPermissions, accepted));
    }

    @Override
    public int getTopOffset() {
        // Returns a mipmap resource id, which showSplashAd passes to showContent as the top
        // offset.
        return R.mipmap.ic_splash_bottom;
    }

    @Override
    public void onBeforeFinish() {
        // Ends any browse-mode session before opening the home screen, so a later onStartSplash
        // does not send the user back to browse mode.
        RestrictedModeManager.getInstance().setSessionActive(false);
        startActivity(new Intent(this, HomeViewActivity.class));
    }

    @Override
    public void next() {
        if (showHome) {
            super.next();
        } else {
            finish();
        }
    }

    public final void exitApp() {
        RestrictedModeManager.getInstance().setSessionActive(false);
        // Any Throwable from finishAndRemoveTask is swallowed so that App.exit() still runs.
        try {
            finishAndRemoveTask();
        } catch (Throwable ignored) {
        }
        App.getInstance2().exit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Both flags are set before super.onCreate, so callbacks reached during the base setup
        // already see them.
        showHome = intent == null || intent.getBooleanExtra("home", true);
        fromBrowseMode = intent != null && intent.getBooleanExtra(FROM_BROWSE_MODE_EXTRA, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Uses the same canShowAd check as showSplashAd, which only shows or preloads the ad when
        // it is true.
        if (App.getInstance2().canShowAd()) {
            MediaManager.getInstance().release("splash");
        }
        super.onDestroy();
    }

    @Override
    public void onMediaClick(int type, boolean isMediaFull) {
        mediaClicked = true;
        // A full-screen ad does not advance here; mediaClicked makes onResume call next() when the
        // user comes back.
        if (!isMediaFull) {
            next();
        }
    }

    @Override
    public void onMediaDismissed(int type) {
        // 无点击直接下一步
        if (!mediaClicked) next();
    }

    @Override
    public void onMediaFailed(int type, String message) {
        ErrorReporter.report("onMediaFailed", type, message);
        // A failed ad does not block start-up; the flow moves on at once.
        next();
    }

    @Override
    public void onMediaPresent(int type) {
        ErrorReporter.report("onMediaPresent", type);
        if (splashController != null) {
            splashController.onMediaShown();
        }
    }

    @Override
    public void onMediaTick(int type, long millisUntilFinished) {
        if (splashController != null && splashController.getSkipView() != null) {
            // Integer division truncates, so 4500 ms shows as "4s".
            splashController.getSkipView().setText("马上跳过 (" + millisUntilFinished / 1000 + "s)");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 点击后下一步
        if (mediaClicked) next();
    }

    public final void onPermissionResult(boolean isCheckAllPermission, String[] allPermissions, Boolean accepted) {
        // accepted is a boxed Boolean and is unboxed here.
        if (accepted) {
            RestrictedModeManager.getInstance().setSessionActive(false);
            // Once this initialization is done, onStartSplash takes the isInitialized branch and
            // goes straight to showSplashAd.
            App.getInstance2().getSdkManager().init(getApplicationContext());
            super.requestPermissions(isCheckAllPermission, allPermissions);
            return;
        }

        if (fromBrowseMode) {
            exitApp();
            return;
        }

        // Consent was refused on a normal launch, so the user picks between browse mode and
        // quitting.
        showBrowseModeDialog();
    }

    public final void showBrowseModeDialog() {
        // The dialog is not cancelable, so one of the two buttons must be chosen.
        new AlertDialog.Builder(this, R.style.AppDialogTheme)
                .setTitle("浏览模式")
                .setMessage("是否进入浏览模式？仅可浏览文案和图片，不能复制、收藏、点赞、分享、登录或支付，也不会申请存储、位置、电话、相机、相册等隐私权限。")
                .setCancelable(false)
                .setPositiveButton("进入浏览模式", this::onEnterBrowseMode)
                .setNegativeButton("退出应用", this::onExitClick)
                .show();
    }

    public final void onEnterBrowseMode(DialogInterface dialog, int which) {
        // While this session flag stays true, onStartSplash sends later launches straight to
        // BrowseModeActivity in normal mode.
        RestrictedModeManager.getInstance().setSessionActive(true);
        App.getInstance2().resetState();
        BrowseModeActivity.startWithFlags(this, BrowseModeActivity.MODE_NORMAL, true);
        finish();
    }

    public final void onExitClick(DialogInterface dialog, int which) {
        exitApp();
    }

    @Override
    public void onStartSplash() {
        // The checks run in order, so minor mode wins over an active browse session, and both come
        // before the SDK check.
        if (RestrictedModeManager.getInstance().isMinorModeEnabled()) {
            BrowseModeActivity.startWithFlags(this, BrowseModeActivity.MODE_MINOR, true);
            finish();
        } else if (RestrictedModeManager.getInstance().isSessionActive()) {
            BrowseModeActivity.startWithFlags(this, BrowseModeActivity.MODE_NORMAL, true);
            finish();
        } else if (App.getInstance2().getSdkManager().isInitialized()) {
            showSplashAd();
        } else {
            // When the SDK is not initialized, the consent dialog runs with
            // isCheckAllPermission=true and the full list from getAllPermissions.
            requestPermissions(true, getAllPermissions());
        }
    }

    public final void showSplashAd() {
        App.getInstance2().scheduleRefresh();
        // The skip view stays invisible until showContent runs in the ad branch.
        splashController.getSkipView().setVisibility(View.INVISIBLE);
        // Short-circuit: showSplash is not called when ads are not allowed; either that case or
        // showSplash returning false falls back to the base splash.
        if (!App.getInstance2().canShowAd()
                || !MediaManager.getInstance().showSplash(this, splashController.getAdContainer(), (View) splashController.getSkipView().getParent(), this)) {
            super.onStartSplash();
        } else {
            splashController.getSkipView().setTextSize(12);
            splashController.showContent(splashConfig, getBottomOffset(), getTopOffset(), false);
        }
        // Preloads whether or not an ad was just shown, as long as ads are allowed.
        if (App.getInstance2().canShowAd()) {
            MediaManager.getInstance().preload(getApplicationContext());
        }
    }
}
