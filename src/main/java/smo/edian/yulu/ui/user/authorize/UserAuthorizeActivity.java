/*
 * Runs the login and registration screen: a phone form with three modes (password login, captcha
 * login, and registration that needs both) plus third-party authorization through SocialManager.
 * Each text edit reruns isInputValid to enable or disable the login button, and doLogin picks the
 * request from loginMode. Password mode first asks the server whether the phone is registered, and
 * switches to registration mode when it is not. Every login path ends in UserManager, which
 * reports back through onResult. The static loginCallback carries the caller's follow-up across
 * the activity launch: start sets it, a successful onResult runs it, and finish, back or destroy
 * clears it.
 */
package smo.edian.yulu.ui.user.authorize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import account.AccountApi;

import app.api.ApiService;

import cn.quavatro.core.app.base.BaseActivity;
import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.bean.user.UserToken;
import cn.quavatro.social.SocialManager;
import cn.quavatro.ui.FragmentHandlerActivity;

import common.KeyboardUtils;
import common.ToastUtils;

import app.util.CryptoHash;

import font.FontHelper;

import app.net.RxHttp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import app.support.ServiceLocator;

import callback.Callback;

import logging.ErrorReporter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.net.rx.LoginRequiredObserver;

import app.navigation.PageFragmentFactory;

import social.QQShareHandler;
import social.wechat.WeChatShareHandler;

import io.reactivex.Observer;

import io.reactivex.schedulers.Schedulers;

import service.LoginService;

import smo.edian.yulu.R;
import smo.edian.yulu.common.other.URLSpanNoUnderline;
import smo.edian.yulu.ui.common.CommonActivity;
import smo.edian.yulu.ui.user.common.page.ForgetPasswordPageFragment;

import span.SpanTextBuilder;

import status.StatusArgs;

import status.StatusHost;

import timer.SmsCountDownTimer;

import app.user.UserManager;

import web.WebPageLauncher;

/**
 * Acts as its own click, text, social-auth, login-result and countdown listener, so each of those
 * callbacks below is tied to this one instance, either in initViews or through the calls it makes.
 */
public class UserAuthorizeActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        SocialManager.AuthListener,
        UserManager.LoginCallback,
        SmsCountDownTimer.Listener {

    // 已登录时直接回调，否则打开登录页
    public static boolean requireLogin(Context context, LoginCallback callback) {
        // Returns true only when already logged in, after passing the current token to the
        // callback. Otherwise it returns false, and opens the login page if a context is given, so
        // the callback runs only after a later successful login.
        if (UserManager.getInstance().isLoggedIn()) {
            if (callback != null) {
                callback.onLoggedIn(UserManager.getInstance().getToken());
            }
            return true;
        }
        if (context != null) {
            start(context, callback);
        }
        return false;
    }

    /**
     * 已登录时立即以当前 token 执行 callback; 未登录时打开登录页, 登录成功后再执行
     */
    public static void checkLoggedIn(Context context, Callback<UserToken> callback) {
        // Adapts the generic Callback to LoginCallback with a method reference. A null callback is
        // passed on as null, so requireLogin skips the immediate call.
        requireLogin(context, callback == null ? null : callback::onResult);
    }

    public static void start(Context activity, LoginCallback callback) {
        // A null context does nothing, and the previously stored static callback is left
        // untouched.
        if (activity == null) {
            return;
        }
        // Overwrites any callback from an earlier start that has not yet been used or cleared, so
        // only the latest caller is notified.
        loginCallback = callback;
        Intent starter = new Intent(activity, UserAuthorizeActivity.class);
        boolean normal = activity instanceof Activity;
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application context.
        if (!normal) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(starter);
        // A pending transition can only be overridden on an Activity, so the fade is applied only
        // in that case.
        if (normal) {
            ((Activity) activity).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    public interface LoginCallback {
        void onLoggedIn(@Nullable UserToken userToken);
    }

    /**
     * Static so it survives from start to the new activity instance. It is reset to null on
     * finish, back, destroy and after a successful login.
     */
    public static UserAuthorizeActivity.LoginCallback loginCallback = null;

    public TextView copyrightText;//协议
    public EditText usernameInput;//账号
    public EditText captchaInput;//验证码
    public TextView captchaButton;
    public EditText secretInput;//密码
    public ImageView secretStyleIcon;
    public TextView loginButton;//登录
    public TextView forgetSecretText;
    public TextView sharePhoneText;//显示第三方登陆text
    public ImageView sharePhoneIcon;//显示第三方登陆icon
    public StatusHost statusLayout;
    public boolean agreementChecked;
    /**
     * Blocks repeated captcha requests. sendCaptcha sets it and clears it on an invalid phone, a
     * server rejection or a network failure; otherwise onFinish clears it when the countdown ends.
     */
    public boolean captchaSending;

    /**
     * Starts true, but resetForm sets it to false. It tracks the icon and transformation last
     * applied by setPasswordVisible.
     */
    public boolean passwordVisible = true;
    /**
     * 0 is password login, 1 is captcha login and 2 is registration with password plus captcha.
     * The value drives the visible fields in setLoginMode, the checks in isInputValid and the
     * request built in doLogin.
     */
    public int loginMode = 0;

    /**
     * When true, doLogin sends "1" for mob_sms and sendCaptcha makes no server request of its own.
     */
    public boolean mobSmsEnabled = false;
    public Object pendingUser;

    /**
     * Counts down 120 seconds in one-second ticks, reporting to onTick and onFinish on this
     * activity.
     */
    public CountDownTimer captchaTimer = new SmsCountDownTimer(120 * 1000L, 1000, this);

    /**
     * Held so onDestroy can dispose an in-flight captcha request.
     */
    private io.reactivex.disposables.Disposable captchaDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_authorize;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows whole seconds left, truncated by integer division: at 119500 ms the label reads
        // 119.
        captchaButton.setText("重新发送(" + (millisUntilFinished / 1000) + ")");
    }

    @Override
    public void initViews() {
        // The agreement starts unchecked each time the views are built.
        agreementChecked = false;

        statusLayout = findViewById(R.id.statusLayout);

        copyrightText = findViewById(R.id.copyright);
        loginButton = findViewById(R.id.id_btn_login);
        usernameInput = findViewById(R.id.login_username);
        captchaInput = findViewById(R.id.login_captcha);
        captchaButton = findViewById(R.id.btn_captcha);
        forgetSecretText = findViewById(R.id.id_forget_secret);
        secretInput = findViewById(R.id.login_secret);
        secretStyleIcon = findViewById(R.id.login_secret_style);
        sharePhoneText = findViewById(R.id.id_btn_share_phone_text);
        sharePhoneIcon = findViewById(R.id.id_btn_share_phone_icon);

        // All three fields share one watcher, so any edit re-evaluates the login button through
        // onTextChanged.
        usernameInput.addTextChangedListener(this);
        secretInput.addTextChangedListener(this);
        captchaInput.addTextChangedListener(this);
        captchaButton.setOnClickListener(this);
        forgetSecretText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        secretStyleIcon.setOnClickListener(this);

        int[] clicks = new int[]{
                R.id.id_btn_share_qq,
                R.id.id_btn_share_wx,
                R.id.id_btn_share_phone,
                R.id.close,
        };
        for (int value : clicks) {
            findViewById(value).setOnClickListener(this);
        }

        // Sets the default look of the "loading" status to a translucent white, so later
        // showWithArgs calls only need to supply their text.
        statusLayout.setDefaultArgs("loading", StatusArgs.ofColor("loading", 0xAAFFFFFF));

        // The checkbox glyphs in the agreement text come from string resources, so they need the
        // icon font applied here to render.
        FontHelper.getInstance().applyFont(copyrightText, "iconfont");
        copyrightText.setOnClickListener(this);
        // LinkMovementMethod makes the URL spans in the agreement text tappable, and the
        // transparent highlight removes the press color on links.
        copyrightText.setMovementMethod(LinkMovementMethod.getInstance());
        copyrightText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        copyrightText.setText(buildAgreementText(agreementChecked));

        mobSmsEnabled = false;
    }

    @Override
    public void finish() {
        // Clearing the callback here means a caller is not notified once the page closes without a
        // login, and the static field no longer holds it.
        loginCallback = null;
        super.finish();
    }

    @Override
    public boolean onShareIntercept(Bundle data, HashMap<String, Serializable> volumeMapOfTarget) {
        return false;
    }

    @Override
    public boolean onLoginIntercept(Bundle data, HashMap<String, Serializable> volumeMapOfTarget) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        loginCallback = null;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every click, including close, is dropped when the login service says to ignore it.
        if (ServiceLocator.get(LoginService.class).shouldIgnoreClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.close: {
                UserAuthorizeActivity.this.finish();
                break;
            }
            case R.id.copyright: {
                // buildAgreementText stores the new state as a side effect, so passing the
                // negation both redraws and toggles the checkbox.
                copyrightText.setText(buildAgreementText(!agreementChecked));
                break;
            }
            case R.id.id_btn_share_qq: {
                // Social authorization is blocked until the agreement is checked, and the toast
                // and shake point the user to the checkbox.
                if (!agreementChecked) {
                    ToastUtils.showToastWithDuration("请勾选并同意用户及隐私协议", Toast.LENGTH_LONG);
                    shakeView(copyrightText);
                    return;
                }
                // The loading overlay stays until onResume, a failed onAuthComplete or a failed
                // onResult replaces it.
                statusLayout.showWithArgs("loading", StatusArgs.ofText("启动QQ授权中...", 0));
                SocialManager.getInstance().authorize(this, QQShareHandler.class, this);
                break;
            }
            case R.id.id_btn_share_wx: {
                if (!agreementChecked) {
                    ToastUtils.showToastWithDuration("请勾选并同意用户及隐私协议", Toast.LENGTH_LONG);
                    shakeView(copyrightText);
                    return;
                }
                statusLayout.showWithArgs("loading", StatusArgs.ofText("启动微信授权中...", 0));
                SocialManager.getInstance().authorize(this, WeChatShareHandler.class, this);
                break;
            }
            case R.id.id_btn_share_phone: {
                // Toggles between captcha login and password login. From registration mode it goes
                // to captcha login.
                setLoginMode(loginMode == 0 || loginMode == 2 ? 1 : 0);
                break;
            }
            case R.id.id_btn_login: {
                // Validation, the agreement check and the choice of request all happen inside
                // doLogin.
                doLogin();
                break;
            }
            case R.id.btn_captcha: {
                sendCaptcha();
                break;
            }
            case R.id.id_forget_secret: {
                FragmentHandlerActivity.launch(UserAuthorizeActivity.this,
                        PageFragmentFactory.class,
                        ForgetPasswordPageFragment.class.getSimpleName(),
                        null, null,
                        CommonActivity.class);
                break;
            }
            case R.id.login_secret_style: {
                setPasswordVisible(!passwordVisible);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mobSmsEnabled && pendingUser != null) {
            pendingUser = null;
        }
        // Clears the static callback, then stops the captcha request and the countdown so neither
        // calls back into a destroyed activity.
        loginCallback = null;
        if (captchaDisposable != null) {
            captchaDisposable.dispose();
        }
        captchaTimer.cancel();
        SocialManager.release();
        super.onDestroy();
    }

    @Override
    public void onFinish() {
        // Lets a new captcha be requested once the 120-second countdown ends.
        captchaButton.setText("重新发送");
        captchaSending = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops any loading overlay when the page comes back to the front. The null check covers a
        // resume before initViews has assigned the field.
        if (statusLayout != null) {
            statusLayout.show("success");
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke in any of the three watched fields.
        updateLoginButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onAuthComplete(int action, String message, Map<String, String> data) {
        // -1 is a failure, 1 is a start notice that is only logged, and 2 is success carrying the
        // login data. Any other value is ignored.
        switch (action) {
            case -1: {
                statusLayout.show("success");
                ToastUtils.showToast("授权失败:" + message);
                ErrorReporter.log("操作出错:" + message);
                break;
            }
            case 1: {
                ErrorReporter.log("开始操作");
                break;
            }
            case 2: {
                // Logs only the key names of the returned data, never its values.
                ErrorReporter.log("操作完成:" + (data == null ? null : data.keySet()));
                Bundle bundle = new Bundle();
                bundle.putString("text", "正在登陆中...");
                statusLayout.showWithArgs("loading", bundle);
                // The social data map is passed unchanged as login parameters, and the outcome
                // returns through onResult.
                UserManager.getInstance().loginWithParams(data, UserAuthorizeActivity.this);
                break;
            }
        }
    }

    @Override
    public void onResult(boolean ok, String message, UserToken token) {
        // On success the caller's callback runs before the static field is cleared and the page
        // closes.
        if (ok) {
            if (UserAuthorizeActivity.loginCallback != null) {
                UserAuthorizeActivity.loginCallback.onLoggedIn(token);
            }
            loginCallback = null;
            finish();
        } else {
            // On failure the form stays open with the overlay removed, so the user can retry.
            statusLayout.show("success");
            ToastUtils.showToast("登陆失败:" + message);
        }
    }

    @Override
    public void resetForm() {
        // Returns the form to password login with the password masked.
        setPasswordVisible(false);
        setLoginMode(0);
    }

    /**
     * Writes the agreementChecked field as a side effect, so callers change the checkbox state
     * just by building the text. It appends an accent-colored check glyph or a tip-colored empty
     * one, the prompt, and two accent-colored link spans.
     */
    public final SpanTextBuilder buildAgreementText(boolean agreementChecked) {
        this.agreementChecked = agreementChecked;
        SpanTextBuilder builder = new SpanTextBuilder();
        if (agreementChecked) {
            builder.appendWithSpan(getString(R.string.icon_xuanze), new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)));
        } else {
            builder.appendWithSpan(getString(R.string.icon_unxuanze), new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorCommonTip)));
        }
        builder.append("  请阅读并同意");
        builder.appendWithSpans("《用户协议》", new URLSpanNoUnderline("xqqm://page/user_agreement") {
            @Override
            public void onClick(View widget) {
                // Link taps can be suppressed by the login service just like button clicks.
                // Otherwise each link opens its document in an in-app web page.
                if (ServiceLocator.get(LoginService.class).shouldIgnoreLinkClick()) {
                    return;
                }
                WebPageLauncher.open(activity, "https://docs.example/app/view/user_agreement.html?t=1", "用户协议");
            }
        }, new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)));
        builder.append(" 及 ");
        builder.appendWithSpans("《隐私协议》", new URLSpanNoUnderline("xqqm://page/privacy_policy") {
            @Override
            public void onClick(View widget) {
                if (ServiceLocator.get(LoginService.class).shouldIgnoreLinkClick()) {
                    return;
                }
                WebPageLauncher.open(activity, "https://docs.example/app/view/privacy.html?t=1", "隐私协议");
            }
        }, new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)));
        return builder;
    }


    public final void doLogin() {
        // Validation runs first with toasts on, so a bad phone, password or captcha is reported
        // before the agreement check.
        if (!isInputValid(true)) {
            return;
        }
        if (!agreementChecked) {
            ToastUtils.showToastWithDuration("请勾选并同意用户及隐私协议", Toast.LENGTH_LONG);
            shakeView(copyrightText);
            return;
        }
        statusLayout.showWithArgs("loading", StatusArgs.ofText("登陆中...", 0));
        // Registration sends the password hashed with CryptoHash together with the captcha.
        // Captcha login sends only the phone and captcha. Both use type "captcha".
        if (loginMode == 2) {
            Map<String, String> params = new HashMap<>();
            params.put("type", "captcha");//需要校验验证码
            params.put("phone", usernameInput.getText().toString());//手机号
            params.put("password", CryptoHash.hash(secretInput.getText().toString()));
            params.put("captcha", captchaInput.getText().toString());//验证码
            params.put("mob_sms", mobSmsEnabled ? "1" : "0");//是否使用mobsms
            UserManager.getInstance().loginWithParams(params, UserAuthorizeActivity.this);
        } else if (loginMode == 1) {
            Map<String, String> params = new HashMap<>();
            params.put("type", "captcha");//需要校验验证码
            params.put("phone", usernameInput.getText().toString());//手机号
            params.put("captcha", captchaInput.getText().toString());//验证码
            params.put("mob_sms", mobSmsEnabled ? "1" : "0");//是否使用mobsms
            UserManager.getInstance().loginWithParams(params, UserAuthorizeActivity.this);
        } else {
            // Password mode makes no login call here; it asks the server about the phone first.
            checkPhoneRegistered();
        }
    }

    public final void showError(final String msg) {
        statusLayout.show("success");
        // A null message means the server gave none, so the generic connection error is shown
        // instead.
        ToastUtils.showToastLong(null == msg ? "连接服务器出错，请稍后重试！" : msg);
    }

    public final void checkPhoneRegistered() {
        final String phone = usernameInput.getText().toString();
        RxHttp.create(AccountApi.class)
                .checkPhone(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginRequiredObserver<String>() {
                    @Override
                    public void onNext(ResultModel<String> s) {
                        // Code 0 means the phone is known, so login proceeds with the password as
                        // typed. Code 1 switches to registration mode so the user can add a
                        // captcha. Any other code shows the server's message.
                        if (s.getCode() == 0) {
                            UserManager.getInstance().loginWithPassword(phone, secretInput.getText().toString(), UserAuthorizeActivity.this);
                        } else if (s.getCode() == 1) {
                            statusLayout.show("success");
                            // 切换到注册模式
                            setLoginMode(2);
                        } else {
                            showError(s.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing failure shows the generic connection error.
                        showError(null);
                    }
                });
    }

    public final void updateLoginButton() {
        // Touches the button only when its enabled state must change, and swaps the background
        // drawable along with it.
        boolean valid = isInputValid(false);
        boolean enabled = loginButton.isEnabled();
        if (valid && !enabled) {
            loginButton.setBackgroundResource(R.drawable.app_button_background);
            loginButton.setEnabled(true);
        } else if (!valid && enabled) {
            loginButton.setBackgroundResource(R.drawable.app_button_background_none);
            loginButton.setEnabled(false);
        }
    }

    public final boolean sendCaptcha() {
        // A second tap while a request or countdown is active only shows a warning.
        if (captchaSending) {
            ToastUtils.showToastLong("验证码发送中，请勿频繁操作!");
            return false;
        }
        captchaSending = true;
        String phone = null == usernameInput ? "" : usernameInput.getText().toString();
        // Accepts exactly 11 digits that start with 1 followed by 3 to 9. For example, 13912345678
        // passes, while 12912345678 or a 10-digit number fails.
        if (!phone.matches("^1[3-9]\\d{9}$")) {
            ToastUtils.showToastShort("请输入正确的手机号码!");
            // Makes the phone field focusable and focuses it so the user can correct the number.
            usernameInput.setFocusable(true);
            usernameInput.setFocusableInTouchMode(true);
            usernameInput.requestFocus();
            captchaSending = false;
            return false;
        }
        // The server request is made only when mobSmsEnabled is false. In both modes the method
        // returns true once the phone passes.
        if (!mobSmsEnabled) {
            RxHttp.create(ApiService.class)
                    .sendLoginCode("phone", phone, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResultModel<String>>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            captchaDisposable = d;
                        }

                        @Override
                        public void onNext(ResultModel<String> resultModel) {
                            // On success captchaSending stays true until onFinish, so resends are
                            // blocked for 120 seconds. The keyboard opens on the captcha field.
                            if (resultModel.getCode() == 0) {
                                ToastUtils.showToastLong("验证码发送成功!");
                                captchaTimer.start();
                                KeyboardUtils.showKeyboard(captchaInput);
                            } else {
                                ToastUtils.showToastLong(resultModel.getMsg() + "");
                                // A rejected request clears the flag at once so the user can try
                                // again.
                                captchaSending = false;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            captchaSending = false;
                            ToastUtils.showToastLong("连接服务器出错，请稍后重试！");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
        return true;
    }

    public final void setPasswordVisible(boolean visible) {
        // Does nothing until both views exist, so a call before initViews leaves passwordVisible
        // unchanged.
        if (secretInput != null && secretStyleIcon != null) {
            this.passwordVisible = visible;
            // Visible text shows the hide icon and masked text shows the show icon, so the icon
            // names what the next tap does.
            if (passwordVisible) {
                secretStyleIcon.setImageResource(R.mipmap.ic_hide_password);
                secretInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                secretStyleIcon.setImageResource(R.mipmap.ic_show_password);
                secretInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    public final void setLoginMode(int mode) {
        // The password and captcha fields are shown or hidden through their parent containers.
        // sharePhoneText names the mode the toggle button switches to.
        this.loginMode = mode;
        if (loginMode == 1) {
            //验证码
            ((View) secretInput.getParent()).setVisibility(View.GONE);
            forgetSecretText.setVisibility(View.GONE);
            ((View) captchaInput.getParent()).setVisibility(View.VISIBLE);
            sharePhoneText.setText("用户密码");
            sharePhoneIcon.setImageResource(R.mipmap.ic_login_to_password);
            loginButton.setText("注册  /  登录");
        } else if (loginMode == 2) {
            //注册
            ((View) secretInput.getParent()).setVisibility(View.VISIBLE);
            forgetSecretText.setVisibility(View.VISIBLE);
            ((View) captchaInput.getParent()).setVisibility(View.VISIBLE);
            sharePhoneText.setText("验证码");
            sharePhoneIcon.setImageResource(R.mipmap.ic_login_to_captcha);
            loginButton.setText("注册");
            ToastUtils.showHintToast("请输入验证码!");
            KeyboardUtils.showKeyboard(captchaInput);
        } else {
            //登录
            ((View) secretInput.getParent()).setVisibility(View.VISIBLE);
            forgetSecretText.setVisibility(View.VISIBLE);
            ((View) captchaInput.getParent()).setVisibility(View.GONE);
            sharePhoneText.setText("验证码");
            sharePhoneIcon.setImageResource(R.mipmap.ic_login_to_captcha);
            loginButton.setText("注册  /  登录");
        }
        // Needed after every mode change because the validity rules depend on the mode: going from
        // 0 to 1 drops the password check and adds the 4-character captcha check.
        updateLoginButton();
    }

    public final boolean isInputValid(boolean showToast) {
        // The phone number is checked first in every mode.
        if (!usernameInput.getText().toString().matches("^1[3-9]\\d{9}$")) {
            if (showToast) {
                ToastUtils.showToastShort("请输入正确的手机号码!");
            }
            return false;
        }
        // The password length must be 6 to 16 characters inclusive: 5 fails, 6 passes, 17 fails.
        // The raw text length is counted.
        if (loginMode == 0 || loginMode == 2) {
            int passLen = secretInput.getText().toString().length();
            if ((passLen < 6 || passLen > 16)) {
                if (showToast) {
                    ToastUtils.showToastShort("密码必须在6～16位以内!");
                }
                return false;
            }
        }
        if (loginMode == 1 || loginMode == 2) {
            // The captcha must be exactly 4 characters, with no check on which characters they
            // are.
            if (captchaInput.getText().toString().length() != 4) {
                if (showToast) {
                    ToastUtils.showToastShort("请输入验证码!");
                }
                return false;
            }
        }
        return true;
    }


    public final void shakeView(View view) {
        if (view == null) {
            return;
        }
        // Moves the view up to 3 pixels right and down. CycleInterpolator(10) swings it back and
        // forth 10 times over 800 ms, which is 80 ms per cycle.
        Animation shakeAnimation = new TranslateAnimation(0f, 3f, 0f, 3f);
        shakeAnimation.setInterpolator(new CycleInterpolator(10f));
        shakeAnimation.setDuration(800);
        view.startAnimation(shakeAnimation);
    }

}
