/*
 * Resets or sets the login password for a phone number the user types, after SMS verification.
 * initView wires the account, password and code fields to one text watcher and picks a mode from
 * the "view" argument. applyMode then fills the hints and button text, and getTitle reads the same
 * argument. A valid submit shows the loading status and hands the parameter map to UserManager.
 * Its callback onLoginResult either confirms with a dialog that backs out on dismissal or hides
 * the loading status and toasts the message.
 */
package smo.edian.yulu.ui.user.common.page;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.user.UserManager;

import cn.quavatro.core.bean.user.UserToken;

import common.ToastUtils;

import app.util.CryptoHash;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import service.LoginService;

import smo.edian.yulu.R;

import status.StatusArgs;

import app.support.ServiceLocator;

import bundle.BundleHost;

/**
 * Page for finding, resetting or setting a password with phone and SMS code. The request is sent
 * as a simple_login through UserManager.loginWithParams.
 */
public class ForgetPasswordPageFragment extends BaseSmsPageFragment implements TextWatcher, View.OnClickListener, BundleHost.BundleListener {

    public TextView loginButton;
    public EditText accountInput;
    public EditText secretInput;
    public TextView tipView;
    public ImageView passwordToggle;
    /**
     * Starts true for masked input and changes only inside setPasswordHidden, keeping icon and
     * transformation consistent with it.
     */
    public boolean passwordHidden = true;

    @Override
    public int getLayoutId() {
        return R.layout.page_user_forget_password;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        loginButton = view.findViewById(R.id.id_btn_login);
        accountInput = view.findViewById(R.id.login_username);
        tipView = view.findViewById(R.id.tip);
        secretInput = view.findViewById(R.id.login_secret);
        passwordToggle = view.findViewById(R.id.login_secret_style);
        // All three inputs share onTextChanged, so editing any of them re-checks the submit
        // button.
        accountInput.addTextChangedListener(this);
        secretInput.addTextChangedListener(this);
        captchaInput.addTextChangedListener(this);
        loginButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        // Without arguments the mode is "find"; with arguments lacking "view" the value is null,
        // applyMode matches no branch and the layout's own texts stay.
        String view_type = getArguments() != null ? getArguments().getString("view") : "find";
        applyMode(view_type);
    }


    @Override
    public String getPhoneInput() {
        // The number comes from what the user typed, so it is whatever the field holds at call
        // time, valid or not.
        return accountInput == null ? "" : accountInput.getText().toString();
    }

    /**
     * Makes the account field focusable in touch mode before requesting focus, and does nothing if
     * initView has not bound it yet.
     */
    @Override
    public void focusInput() {
        if (accountInput != null) {
            accountInput.setFocusable(true);
            accountInput.setFocusableInTouchMode(true);
            accountInput.requestFocus();
        }
    }

    /**
     * Three checks in order, stopping at the first failure. The number must be 11 digits: 1, then
     * 3 to 9, then nine more (13812345678 passes, 12812345678 fails on the second digit). The
     * password must be 6 to 16 characters, and the code exactly 4.
     */
    private boolean isInputValid(boolean tip) {
        String marble = accountInput.getText().toString();
        if (!marble.matches("^1[3-9]\\d{9}$")) {
            if (tip) ToastUtils.showToastShort("请输入正确的手机号码!");
            return false;
        }
        int len = secretInput.getText().toString().length();
        if (len < 6 || len > 16) {
            if (tip) ToastUtils.showToastShort("密码必须在6～16位以内!");
            return false;
        }
        if (captchaInput.getText().toString().length() == 4) return true;
        if (tip) ToastUtils.showToastShort("请输入验证码!");
        return false;
    }

    /**
     * Same fields as the change request, but with the typed number as "no" and CryptoHash.hash of
     * the typed password.
     */
    private void submitReset() {
        if (!isInputValid(true)) return;
        statusLayout.show("loading", StatusArgs.create("", 0));
        Map<String, String> param = new HashMap<>();
        param.put("type", "simple_login");
        param.put("source", "phone");
        param.put("no", "" + accountInput.getText().toString());
        param.put("vercode", "" + captchaInput.getText().toString());
        param.put("password", CryptoHash.hash(secretInput.getText().toString()));
        param.put("mob_sms", isMobSmsEnabled() ? "1" : "0");
        // The outcome arrives later through onLoginResult, passed as a method reference.
        UserManager.getInstance().loginWithParams(param, this::onLoginResult);
    }


    /**
     * Changes background and enabled flag only when validity disagrees with the button's current
     * state.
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
     * false shows plain text with ic_hide_password; true masks it with ic_show_password. If a view
     * is missing, nothing changes, including the flag.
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

    /**
     * On success, and only while the fragment still has a context, a dialog confirms the reset;
     * dismissing it by any means calls onDismissDialog. On failure the loading status is hidden
     * and the callback's message is toasted.
     */
    public final void onLoginResult(boolean success, String msg, UserToken userInfo) {
        if (success) {
            if (getContext() != null) new AlertDialog.Builder(getContext())
                    .setMessage("密码重置成功！请重新使用新密码进行登陆操作!")
                    .setPositiveButton("确定", ForgetPasswordPageFragment::onDialogConfirm)
                    .setOnDismissListener(this::onDismissDialog).show();
        } else {
            statusLayout.hide("");
            ToastUtils.showToast("登陆失败:" + msg);
        }
    }

    /**
     * Does nothing itself; pressing the button still dismisses the dialog, which triggers
     * onDismissDialog.
     */
    public static void onDialogConfirm(DialogInterface dialog, int which) {

    }

    public final void onDismissDialog(DialogInterface dialog) {
        // Leaves the page only while still attached to an activity.
        if (getActivity() != null) getActivity().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while LoginService reports busy; unhandled ids go to the superclass.
        if (ServiceLocator.get(LoginService.class).isBusy()) return;
        switch (v.getId()) {
            case R.id.login_secret_style: {
                setPasswordHidden(!passwordHidden);
            }
            break;
            case R.id.id_btn_login: {
                submitReset();
            }
            break;
            default:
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
    public String getTitle() {
        // Uses the same "find" default as initView; a missing or unrecognised value also yields
        // the find title.
        String view_type = getArguments() != null ? getArguments().getString("view") : "find";
        if ("reset".equals(view_type)) return "修改密码";
        if ("set".equals(view_type)) return "设置密码";
        return "找回密码";
    }


    /**
     * Only "find", "reset" and "set" change anything. Each branch null-checks its views, so it can
     * run before initView binds them.
     */
    public final void applyMode(String type) {
        if ("find".equals(type)) {
            if (accountInput != null) accountInput.setHint("请输入登陆手机号码");
            if (secretInput != null) secretInput.setHint("请输入要重置的密码");
            if (tipView != null) tipView.setText("通过手机验证码找回重置登陆密码");
            if (loginButton != null) loginButton.setText("重置登陆密码");
        } else if ("reset".equals(type)) {
            if (accountInput != null) accountInput.setHint("输入当前登陆手机号码");
            if (secretInput != null) secretInput.setHint("请输入要修改的密码");
            if (tipView != null) tipView.setText("密码8～20位，可以是数字/字符/字母组合");
            if (loginButton != null) loginButton.setText("修改登陆密码");
        } else if ("set".equals(type)) {
            if (accountInput != null) accountInput.setHint("请输入登陆手机号码");
            if (secretInput != null) secretInput.setHint("请输入要设置的密码");
            if (tipView != null) tipView.setText("密码8～20位，可以是数字/字符/字母组合");
            if (loginButton != null) loginButton.setText("设置登陆密码");
        }
    }

    @Override
    public boolean onBundleResult(Bundle bundle, HashMap<String, Serializable> hashMap) {
        return false;
    }

    @Override
    public boolean onBundleRequest(Bundle bundle, HashMap<String, Serializable> hashMap) {
        return false;
    }
}
