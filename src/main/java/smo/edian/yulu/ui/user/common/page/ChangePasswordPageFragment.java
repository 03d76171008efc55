/*
 * Lets a signed-in user change the login password using the phone number stored on their profile
 * plus an SMS code. initView reads the profile from UserManager, hides the phone entry and shows
 * the profile's getEncryptPhone value in the header. When no number is stored, it leaves the page
 * instead. Each edit to the password or code field re-runs isInputValid to toggle the submit
 * button. A click validates again with toasts, shows the loading status and posts a
 * change_password request through ApiService on an IO thread, handling the reply on the main
 * thread.
 */
package smo.edian.yulu.ui.user.common.page;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.user.UserManager;

import app.api.ApiService;

import cn.quavatro.core.bean.ResultModel;

import common.ToastUtils;

import app.util.CryptoHash;

import app.net.RxHttp;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import service.LoginService;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observer;

import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.user.UserDetailBean;

import status.StatusArgs;

import app.support.ServiceLocator;

import span.SpanTextBuilder;


import bundle.BundleHost;

/**
 * The fragment is its own text watcher and click listener, so one onTextChanged and one onClick
 * serve every field and button registered in initView.
 */
public class ChangePasswordPageFragment extends BaseSmsPageFragment implements TextWatcher, View.OnClickListener, BundleHost.BundleListener {

    public TextView loginButton;
    public EditText secretInput;
    public TextView tipView;
    public ImageView passwordToggle;
    /**
     * Set only from the user profile in initView; stays null when the profile has no number, in
     * which case the page backs out.
     */
    public String phone;
    /**
     * Starts true to match masked input; flipped only through setPasswordHidden so the flag, icon
     * and transformation stay in step.
     */
    public boolean passwordHidden = true;

    @Override
    public int getLayoutId() {
        return R.layout.page_user_phone_common;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        loginButton = view.findViewById(R.id.id_btn_login);
        tipView = view.findViewById(R.id.tip);
        secretInput = view.findViewById(R.id.login_secret);
        passwordToggle = view.findViewById(R.id.login_secret_style);
        // Both the password field and the superclass's captchaInput feed onTextChanged, so editing
        // either re-evaluates the submit button.
        secretInput.addTextChangedListener(this);
        captchaInput.addTextChangedListener(this);
        loginButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        UserDetailBean bean = UserManager.getInstance().getUserDetail();
        // Only a profile with a non-empty phone can use this page, since the request identifies
        // the account by that number rather than by typed input.
        if (bean != null && !TextUtils.isEmpty(bean.getPhone())) {
            view.findViewById(R.id.phone_view).setVisibility(View.GONE);
            phone = bean.getPhone();
            SpanTextBuilder builder = new SpanTextBuilder("为保障您的账号安全\n请校验身份后 进行之后的操作\n");
            builder.append("+86 ").appendWithSpans(bean.getEncryptPhone(), new ForegroundColorSpan(0xFF000000), new StyleSpan(Typeface.BOLD));
            ((TextView) view.findViewById(R.id.header)).setText(builder);
            if (secretInput != null) secretInput.setHint("请输入要修改的密码");
            if (tipView != null) tipView.setText("密码8～20位，可以是数字/字符/字母组合");
            if (loginButton != null) loginButton.setText("修改登陆密码");
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }


    @Override
    public String getPhoneInput() {
        // Falls back to an empty string so callers never receive null when initView found no
        // number.
        return phone == null ? "" : phone;
    }


    /**
     * Shared by the live button check (tip false, silent) and the submit path (tip true, toasting
     * the first failing rule). Length must be 6 to 16 inclusive, so 5 characters fails and 16
     * passes; the code must then be exactly 4 characters, so "12345" fails.
     */
    private boolean isInputValid(boolean tip) {
        int len = secretInput.getText().toString().length();
        if (len < 6 || len > 16) {
            if (tip) ToastUtils.showToastShort("密码必须在6～16位以内!");
            return false;
        }
        if (captchaInput.getText().toString().length() == 4) return true;
        if (tip) ToastUtils.showToastShort("请输入验证码!");
        return false;
    }

    private void submitPasswordChange() {
        if (!isInputValid(true)) return;
        // The loading overlay shown here is hidden again on both the onNext and onError paths.
        statusLayout.show("loading", StatusArgs.create("", 0));
        Map<String, String> param = new HashMap<>();
        param.put("type", "change_password");
        param.put("source", "phone");
        // "no" carries the profile phone stored in initView, not a typed value.
        param.put("no", "" + phone);
        param.put("vercode", "" + captchaInput.getText().toString());
        // The map holds CryptoHash.hash of the typed password, not the text itself.
        param.put("password", CryptoHash.hash(secretInput.getText().toString()));
        param.put("mob_sms", isMobSmsEnabled() ? "1" : "0");
        // Parameters go as one JSON string; the call runs on the IO scheduler while the observer
        // runs on the main thread, which it needs because it touches views and shows dialogs.
        RxHttp.create(ApiService.class)
                .loginAuth(new JSONObject(param).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultModel<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResultModel<String> stringResultModel) {
                        // Code 0 is the success branch: the profile gets addAuthorization(0) and a
                        // confirmation dialog appears whose dismissal, by the button or otherwise,
                        // backs out of the page.
                        if (stringResultModel.getCode() == 0) {
                            UserDetailBean bean = UserManager.getInstance().getUserDetail();
                            if (bean != null) bean.addAuthorization(0);
                            if (getContext() != null) new AlertDialog.Builder(getContext())
                                    .setMessage("密码修改成功！以后请使用新密码进行登陆操作!")
                                    .setPositiveButton("确定", (dialog, which) -> {
                                    })
                                    .setOnDismissListener(dialog -> {
                                        if (getActivity() != null) getActivity().onBackPressed();
                                    }).show();
                        } else if (stringResultModel.getCode() == -3000) {
                            UserManager.getInstance().logout();
                            ToastUtils.showToastWarning("登陆失效，请重新登陆！");
                            if (getActivity() != null) getActivity().finish();
                        } else {
                            ToastUtils.showToastLong("" + stringResultModel.getMsg());
                        }
                        // Runs after every branch, including after finish(), and null-checks
                        // statusLayout in case it is gone.
                        if (statusLayout != null) statusLayout.hide("");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in the request chain lands here with a fixed toast, since no
                        // server message is available.
                        if (statusLayout != null) statusLayout.hide("");
                        ToastUtils.showToastLong("连接服务器出错，请稍后重试！");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Acts only when validity and the button's current enabled state differ, so background and
     * enabled flag change together and repeated keystrokes do nothing extra.
     */
    private void updateButtonState() {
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

    /**
     * true masks with PasswordTransformationMethod and shows ic_show_password; false shows plain
     * text via HideReturnsTransformationMethod. If either view is missing, the flag stays
     * unchanged too.
     */
    private void setPasswordHidden(boolean hidden) {
        if (secretInput == null || passwordToggle == null) return;
        passwordHidden = hidden;
        if (!hidden) {
            passwordToggle.setImageResource(R.mipmap.ic_hide_password);
            secretInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordToggle.setImageResource(R.mipmap.ic_show_password);
            secretInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, the toggle included, is ignored while LoginService reports busy.
        if (ServiceLocator.get(LoginService.class).isBusy()) return;
        switch (v.getId()) {
            case R.id.login_secret_style: {
                setPasswordHidden(!passwordHidden);
            }
            break;
            case R.id.id_btn_login: {
                submitPasswordChange();
            }
            break;
            default:
                // Ids not handled here fall through to the superclass's click handling.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onBundleResult(Bundle bundle, HashMap<String, Serializable> hashMap) {
        // Both bundle callbacks return false unconditionally.
        return false;
    }

    @Override
    public boolean onBundleRequest(Bundle bundle, HashMap<String, Serializable> hashMap) {
        return false;
    }

    @Override
    public String getTitle() {
        return "修改密码";
    }
}
