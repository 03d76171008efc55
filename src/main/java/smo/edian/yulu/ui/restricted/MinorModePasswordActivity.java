/*
 * Collects a PIN, checked by RestrictedModeManager.isValidPin, either to turn minor mode on
 * (MODE_SETUP) or to leave it (MODE_EXIT). Setup takes two steps: the first valid entry is kept in
 * firstPin, and a matching second entry is saved through savePin on an io thread. A successful
 * save clears notifications, resets app state and restarts BrowseModeActivity in minor mode as a
 * fresh task. Exit runs checkPin on an io thread; on success it clears the stored PIN and
 * relaunches splash, and on failure it shows an error with any lock countdown. The busy flag stops
 * overlapping submits from the button and the input's done callback, and refreshUi derives all
 * texts from mode and firstPin.
 */
package smo.edian.yulu.ui.restricted;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.App;
import smo.edian.yulu.R;
import smo.edian.yulu.module.restricted.RestrictedModeManager;
import smo.edian.yulu.ui.splash.SplashActivity;

import common.ToastUtils;

public class MinorModePasswordActivity extends AppCompatActivity implements View.OnClickListener {
    
    public static final int MODE_SETUP = 0;
    public static final int MODE_EXIT = 1;
    public static final String EXTRA_PASSWORD_MODE = "password_mode";
    
    public PinInputView pinInput;
    public TextView submitButton;
    public TextView titleView;
    public TextView descriptionView;
    public Disposable verifyDisposable;
    /**
     * Either MODE_SETUP or MODE_EXIT, read from the intent; when the extra is missing it defaults
     * to setup.
     */
    public int mode;
    /**
     * Null during the first setup step; non-null means the screen is waiting for the confirming
     * entry.
     */
    public String firstPin;
    /**
     * Set once a valid PIN is submitted; it is cleared on every path that hands control back to
     * the user, but not when the screen finishes.
     */
    public boolean busy;
    
    public static void launchSetup(Context context) {
        launch(context, MODE_SETUP);
    }
    
    public static void launchExit(Context context) {
        launch(context, MODE_EXIT);
    }
    
    /**
     * A non-Activity context has no task to start into, so it needs NEW_TASK.
     */
    private static void launch(Context context, int mode) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MinorModePasswordActivity.class);
        intent.putExtra(EXTRA_PASSWORD_MODE, mode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra(EXTRA_PASSWORD_MODE, MODE_SETUP);
        setContentView(R.layout.activity_minor_mode_password);
        setupWindow();
        bindViews();
        refreshUi();
        pinInput.focusInputEnd();
    }
    
    @Override
    public void onDestroy() {
        if (verifyDisposable != null) {
            verifyDisposable.dispose();
            verifyDisposable = null;
        }
        super.onDestroy();
    }
    
    private void setupWindow() {
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#F7F4EF"));
        window.setNavigationBarColor(Color.parseColor("#F7F4EF"));
        int flags = window.getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    
    private void bindViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.description);
        pinInput = findViewById(R.id.input);
        pinInput.setOnDoneListener(this::onSubmit);
    }
    
    @Override
    public void onBackPressed() {
        // During the confirm step, back returns to the first step instead of closing the screen.
        if (mode == MODE_SETUP && firstPin != null) {
            firstPin = null;
            pinInput.clearPin();
            refreshUi();
            pinInput.requestFocusInput();
            return;
        }
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (view.getId() == R.id.btn_submit) {
            onSubmit();
        }
    }
    
    public final void onSubmit() {
        if (busy) {
            return;
        }
        String pin = pinInput.getPin();
        // An invalid PIN only shows a toast and leaves busy unset, so the user can correct it and
        // submit again.
        if (!RestrictedModeManager.isValidPin(pin)) {
            ToastUtils.showToast2("请输入4位数字密码");
            return;
        }
        busy = true;
        if (mode == MODE_EXIT) {
            verifyExistingPin(pin);
        } else {
            confirmPin(pin);
        }
    }
    
    /**
     * savePin and checkPin wrap the manager calls so that Single.fromCallable can run them off the
     * main thread.
     */
    public static Boolean savePin(String pin) throws Exception {
        return RestrictedModeManager.getInstance().setPin(pin);
    }
    
    public static Boolean checkPin(String pin) throws Exception {
        return RestrictedModeManager.getInstance().verifyPin(pin);
    }
    
    public final void verifyExistingPin(String pin) {
        setSubmitting(true);
        // The disposable is kept so that onDestroy can cancel a check that is still running.
        verifyDisposable = Single.fromCallable(() -> checkPin(pin))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVerifyResult, this::onVerifyError);
    }
    
    public final void confirmPin(String pin) {
        // The first entry is only remembered, never stored; the input is cleared and the texts
        // switch to the confirm step.
        if (firstPin == null) {
            firstPin = pin;
            pinInput.clearPin();
            refreshUi();
            pinInput.requestFocusInput();
            busy = false;
            return;
        }
        // A mismatch restarts the whole setup from the first step.
        if (!TextUtils.equals(firstPin, pin)) {
            firstPin = null;
            pinInput.clearPin();
            refreshUi();
            ToastUtils.showToast2("两次输入的密码不一致，请重新设置");
            pinInput.requestFocusInput();
            busy = false;
            return;
        }
        setSubmitting(true);
        verifyDisposable = Single.fromCallable(() -> savePin(pin))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaveResult, this::onSaveError);
    }
    
    public final void onVerifyResult(Boolean ok) throws Exception {
        // A result that arrives while the screen is finishing is ignored.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (ok) {
            goToSplash();
        } else {
            setSubmitting(false);
            showPinError();
        }
    }
    
    public final void onVerifyError(Throwable throwable) throws Exception {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // An error during checking is reported the same way as a wrong PIN.
        setSubmitting(false);
        showPinError();
    }
    
    public final void onSaveResult(Boolean ok) throws Exception {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (ok) {
            finishUnlock();
        } else {
            // A failed save also sends the user back to the first setup step.
            setSubmitting(false);
            firstPin = null;
            pinInput.clearPin();
            refreshUi();
            ToastUtils.showToast2("密码保存失败，请重试");
            busy = false;
        }
    }
    
    public final void onSaveError(Throwable throwable) throws Exception {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        setSubmitting(false);
        firstPin = null;
        pinInput.clearPin();
        refreshUi();
        ToastUtils.showToast2("密码保存失败，请重试");
        busy = false;
    }
    
    public final void finishUnlock() {
        // Clears notifications and resets app state, then relaunches the browse screen in minor
        // mode with the task cleared. That screen's onCreate reads isMinorModeEnabled to choose
        // minor mode.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
        App.getInstance2().resetState();
        BrowseModeActivity.startWithFlags(this, BrowseModeActivity.MODE_MINOR, true);
        finish();
    }
    
    public final void goToSplash() {
        // The stored PIN is cleared before splash is relaunched with the home extra and a cleared
        // task, so no restricted screen stays behind.
        RestrictedModeManager.getInstance().clearPin();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
        App.getInstance2().startInit();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("home", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    
    public final void showPinError() {
        pinInput.clearPin();
        // A positive remaining lock time is included in the message; otherwise a plain retry
        // message is shown.
        int seconds = RestrictedModeManager.getInstance().getRemainingLockSeconds();
        if (seconds > 0) {
            ToastUtils.showToast2("密码错误，请 " + seconds + " 秒后重试");
        } else {
            ToastUtils.showToast2("密码错误，请重试");
        }
        pinInput.requestFocusInput();
        busy = false;
    }
    
    /**
     * Disables the button while work runs; when re-enabling it, refreshUi restores the label for
     * the current step.
     */
    public final void setSubmitting(boolean submitting) {
        submitButton.setEnabled(!submitting);
        if (submitting) {
            submitButton.setText("请稍候…");
        } else {
            refreshUi();
        }
    }
    
    public final void refreshUi() {
        // Does nothing before bindViews has run, since the views are still null.
        if (submitButton == null) {
            return;
        }
        if (mode == MODE_EXIT) {
            titleView.setText("退出未成年模式");
            descriptionView.setText("请输入开启未成年模式时设置的4位数字密码。");
            submitButton.setText("退出未成年模式");
            return;
        }
        if (firstPin == null) {
            titleView.setText("设置未成年模式密码");
            descriptionView.setText("请设置4位数字密码。退出未成年模式时需要输入该密码。密码忘记后无法在应用内找回。");
            submitButton.setText("下一步");
            return;
        }
        titleView.setText("确认未成年模式密码");
        descriptionView.setText("请再次输入同一密码进行确认。");
        submitButton.setText("开启未成年模式");
    }
}
