/*
 * Identity check step that verifies a code entered for a phone number passed in the arguments and,
 * once the server approves it, can move on to the phone-binding page. It builds on
 * BaseSmsPageFragment, hides that layout's phone and password inputs, and supplies the fixed
 * number through getPhoneInput. While the code is typed, the submit button stays enabled only when
 * the code has exactly four characters. Submitting posts the number and code as JSON to the login
 * auth call. The next page opens only when the "view" argument is "bind_phone".
 */
package smo.edian.yulu.ui.user.common.page;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import cn.quavatro.core.bean.ResultModel;

import io.reactivex.Observer;

import service.LoginService;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import status.StatusArgs;

import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.R;

import common.ToastUtils;

import span.SpanTextBuilder;

import app.support.ServiceLocator;

import app.api.ApiService;

import app.net.RxHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.user.UserManager;

public class VerifyPhonePageFragment extends BaseSmsPageFragment implements TextWatcher {
    public TextView submitButton;
    public TextView tipText;

    /**
     * source is the "view" argument that decides the follow-up page. phone is the number being
     * verified.
     */
    public String source;
    public String phone;

    @Override
    public int getLayoutRes() {
        return R.layout.page_user_phone_common;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        this.submitButton = rootView.findViewById(R.id.id_btn_login);
        this.tipText = rootView.findViewById(R.id.tip);
        Bundle arguments = getArguments();

        // Missing arguments, or either value being empty, send the user back before any view
        // setup.
        this.source = arguments == null ? "" : arguments.getString("view");
        this.phone = arguments == null ? "" : arguments.getString("phone");

        if (TextUtils.isEmpty(this.source) || TextUtils.isEmpty(this.phone)) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return;
        }

        // The number comes from the arguments, so the base layout's phone and password inputs are
        // hidden.
        rootView.findViewById(R.id.phone_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.password_view).setVisibility(View.GONE);

        SpanTextBuilder header = new SpanTextBuilder("为保障您的账号安全\n请校验身份后 进行之后的操作\n");
        // Masks the middle digits, so "13800001234" shows as "138****1234". phone must have at
        // least 7 characters for substring(7).
        header.append("+86 ").appendStyled(phone.substring(0, 3) + "****" + phone.substring(7), new ForegroundColorSpan(Color.BLACK), new StyleSpan(Typeface.BOLD));

        ((TextView) rootView.findViewById(R.id.header)).setText(header);

        if (this.tipText != null) this.tipText.setText("输入验证码进行下一步操作");
        if (this.submitButton != null) this.submitButton.setText("下一步");
        // Each edit of the code field runs updateSubmitButton through onTextChanged.
        this.captchaInput.addTextChangedListener(this);
        this.submitButton.setOnClickListener(this);
    }

    @Override
    public String getPhoneInput() {
        return this.phone;
    }

    @Override
    public String getTitle() {
        return "安全验证";
    }

    public final void goToBindPhone(String code) {
        if ("bind_phone".equals(this.source)) {
            super.navigateTo(BindPhonePageFragment.class.getSimpleName(), code, true);
        }
    }

    @Override
    public boolean onInterceptBack(Bundle args, HashMap<String, Serializable> result) {
        return false;
    }

    @Override
    public boolean onInterceptResult(Bundle args, HashMap<String, Serializable> result) {
        return false;
    }

    @Override
    public void onClick(View view) {

        LoginService loginService = ServiceLocator.get(LoginService.class);
        // While the login service reports blocked, every click is ignored, including the ones the
        // superclass would handle.
        if (loginService.isBlocked()) return;

        if (view.getId() == R.id.id_btn_login) {
            submitVerifyCode();
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitButton();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Valid means exactly four characters. tip decides whether a short toast explains a failure.
     */
    private boolean isCodeValid(boolean tip) {
        String code = this.captchaInput.getText().toString();
        if (code.length() != 4) {
            if (tip) ToastUtils.showToastShort("请输入验证码!");
            return false;
        }
        return true;
    }

    private void updateSubmitButton() {
        boolean valid = isCodeValid(false);

        // Comparing against the current enabled state means the background is swapped only when
        // validity changes.
        boolean applied = this.submitButton.isEnabled();
        if (valid && !applied) {
            this.submitButton.setBackgroundResource(R.drawable.app_button_background);
            this.submitButton.setEnabled(true);
        } else if (!valid && applied) {
            this.submitButton.setBackgroundResource(R.drawable.app_button_background_none);
            this.submitButton.setEnabled(false);
        }
    }

    private void submitVerifyCode() {

        // Re-checks the code with a toast, because the button's enabled state is updated only by
        // text changes.
        if (!isCodeValid(true)) return;

        this.statusLayout.showStatus("loading", StatusArgs.ofMessage("", 0));
        Map<String, String> params = new HashMap<>();

        params.put("type", "verify_phone");
        params.put("source", "phone");
        params.put("no", this.phone + "");
        params.put("vercode", this.captchaInput.getText().toString() + "");

        // Sends "1" or "0" according to isMobSmsEnabled from the base class.
        params.put("mob_sms", isMobSmsEnabled() ? "1" : "0");

        RxHttp.create(ApiService.class)
                .loginAuth(new JSONObject(params).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultModel<String>>() {

                    @Override
                    public void onNext(ResultModel<String> model) {
                        // Code 0 passes the entered code to goToBindPhone. Code -3000 logs out and
                        // closes the activity, and other codes show the server message. The
                        // overlay is cleared after every case.
                        if (model.getCode() == 0) {
                            goToBindPhone(captchaInput.getText().toString());
                        } else if (model.getCode() == -3000) {
                            UserManager.getInstance().logout();
                            ToastUtils.showToast2("登陆失效，请重新登陆！");
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            ToastUtils.showToastLong(model.getMsg() + "");
                        }
                        if (statusLayout != null) statusLayout.setStatus("");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A network or parsing failure clears the overlay first, then shows a
                        // generic connection error.
                        if (statusLayout != null) statusLayout.setStatus("");
                        ToastUtils.showToastLong("连接服务器出错，请稍后重试！");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }
                });
    }
}
