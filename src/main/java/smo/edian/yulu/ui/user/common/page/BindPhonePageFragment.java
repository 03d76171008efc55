/*
 * Binds a phone number to the logged-in account. initView reads an optional "code" argument and
 * checks the stored user detail to decide whether a password field is shown. Text watchers on the
 * phone, password and captcha fields re-run validation after every edit, which enables or disables
 * the submit button. Submitting validates again with toasts, shows the loading overlay and posts
 * the form as JSON through loginAuth. On success it stores the phone and authorization 0 on the
 * cached user detail, then shows a dialog that navigates back when dismissed. The captcha button
 * comes from BaseSmsPageFragment, which reads the number through getPhoneInput.
 */
package smo.edian.yulu.ui.user.common.page;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.user.UserManager;
import app.api.ApiService;

import cn.quavatro.core.bean.ResultModel;

import app.util.CryptoHash;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import app.support.ServiceLocator;

import service.LoginService;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.net.RxHttp;

import io.reactivex.Observer;

import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.user.UserDetailBean;

import status.StatusArgs;

import timer.SmsCountDownTimer;

import userdetail.UserDetailStore;

import common.ToastUtils;

public class BindPhonePageFragment extends BaseSmsPageFragment implements TextWatcher,View.OnClickListener, SmsCountDownTimer.Listener{

    public EditText phoneInput;
    public EditText passwordInput;
    public ImageView passwordToggle;
    /**
     * True while the password field is masked; togglePassword flips it and the matching icon
     * together.
     */
    public boolean passwordHidden=true;
    public TextView tipView;
    public TextView submitButton;
    /**
     * Optional value from the fragment arguments, sent as "checkcode" only when it is non-empty.
     */
    public String checkCode;
    /**
     * True only when a user detail exists and lacks authorization 0; it decides both visibility
     * and validation of the password field.
     */
    public boolean needsPassword=false;

    public BindPhonePageFragment(){}

    /**
     * Checks the fields in order (phone, then password when needsPassword is set, then a captcha
     * of exactly four characters) and returns at the first failure, so at most one toast appears;
     * ret=false runs the same checks silently for the button state.
     */
    private boolean isInputValid(boolean ret){
        if(!phoneInput.getText().toString().matches("^1[3-9]\\d{9}$")){
            if(ret){
                ToastUtils.showToastShort("请输入正确的手机号码!");
            }
            return false;
        }
        if(needsPassword){
            int passLength=passwordInput.getText().toString().length();
            // Length bounds are inclusive: 5 characters fail, and both 6 and 16 pass.
            if(passLength<6||passLength>16){
                if(ret){
                    ToastUtils.showToastShort("密码必须在6～16位以内!");
                }
                return false;
            }
        }
        if(captchaInput.getText().toString().length()!=4){
            if(ret){
                ToastUtils.showToastShort("请输入验证码!");
            }
            return false;
        }
        return true;
    }

    /**
     * Changes the background and enabled state only when validity differs from the current state,
     * so most keystrokes leave the button untouched.
     */
    private void updateSubmitButton(){
        boolean ret=isInputValid(false);
        boolean enable=submitButton.isEnabled();
        if(ret&&!enable){
            submitButton.setBackgroundResource(R.drawable.app_button_background);
            submitButton.setEnabled(true);
        }else if(!ret&&enable){
            submitButton.setBackgroundResource(R.drawable.app_button_background_none);
            submitButton.setEnabled(false);
        }
    }

    /**
     * hide=true masks the text and shows the "show password" icon; hide=false reveals it with the
     * "hide password" icon. Nothing changes before initView has found both views.
     */
    private void togglePassword(boolean hide){
        if(passwordInput!=null&&passwordToggle!=null){
            passwordHidden=hide;
            if(!hide){
                passwordToggle.setImageResource(R.mipmap.ic_hide_password);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                passwordToggle.setImageResource(R.mipmap.ic_show_password);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public int getLayoutRes() {
        // Shares its layout with the forgot-password page; initView overwrites the hints, the tip
        // and the button text to fit binding.
        return R.layout.page_user_forget_password;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // No arguments yields null; arguments without "code" yield "". bindPhone skips the
        // parameter in both cases.
        checkCode=getArguments()==null?null:getArguments().getString("code","");
        UserDetailBean detail= UserDetailStore.getInstance().getDetail();
        // When no detail is stored, needsPassword is false and the password row is hidden.
        needsPassword=detail!=null&&!detail.isAuthorization(0);
        submitButton=view.findViewById(R.id.id_btn_login);
        phoneInput=view.findViewById(R.id.login_username);
        tipView=view.findViewById(R.id.tip);
        passwordInput=view.findViewById(R.id.login_secret);
        passwordToggle=view.findViewById(R.id.login_secret_style);
        view.findViewById(R.id.password_view).setVisibility(needsPassword?View.VISIBLE:View.GONE);
        phoneInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        captchaInput.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        if(phoneInput!=null){
            phoneInput.setHint("请输入登陆手机号码");
        }
        if(passwordInput!=null){
            passwordInput.setHint("请输入手机登陆密码");
        }
        if(tipView!=null){
            tipView.setText("绑定登陆手机号码");
        }
        if(submitButton!=null){
            submitButton.setText("绑定");
        }
    }

    @Override
    public boolean onInterceptResult(Bundle data, HashMap<String, Serializable> cache) {
        return false;
    }

    @Override
    public boolean onInterceptBack(Bundle data, HashMap<String, Serializable> cache) {
        return false;
    }

    @Override
    public void onClick(View v){
        // While the login service reports blocked, every click is ignored, including the inherited
        // captcha button.
        if(ServiceLocator.get(LoginService.class).isBlocked()){
            return;
        }
        int viewId=v.getId();
        if(viewId==R.id.id_btn_login){
            bindPhone();
        }else if(viewId==R.id.login_secret_style){
            togglePassword(!passwordHidden);
        }else{
            // Any other id falls through to the base class, which handles the captcha send button.
            super.onClick(v);
        }
    }

    private void bindPhone(){
        if(!isInputValid(true)){
            return;
        }
        statusLayout.showStatus("loading", StatusArgs.of("",0));
        // Captured before the request so the success callback stores the number that was
        // submitted, even if the field is edited meanwhile.
        String phone=phoneInput.getText().toString();
        Map<String,String> params=new HashMap<>();
        params.put("type","bind_phone");
        params.put("source","phone");
        params.put("no",""+phoneInput.getText().toString());
        params.put("vercode",""+captchaInput.getText().toString());
        // The hash of the password field's content is always sent, including when the field is
        // hidden.
        params.put("password", CryptoHash.hash(passwordInput.getText().toString()));
        // Tells the server which SMS path was used: "1" when mobSmsEnabled is set, otherwise "0".
        params.put("mob_sms", isMobSmsEnabled()?"1":"0");
        if(!TextUtils.isEmpty(checkCode)){
            params.put("checkcode",checkCode);
        }
        RxHttp.create(ApiService.class)
                .loginAuth(new JSONObject(params).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultModel<String>>() {
                    @Override
                    public void onNext(ResultModel<String> result) {
                        if(result.getCode()==0){
                            UserDetailBean detailBean= UserDetailStore.getInstance().getDetail();
                            if(detailBean!=null){
                                // Updates the local copy so that later checks of authorization 0
                                // see the phone as bound.
                                detailBean.setPhone(phone);
                                detailBean.addAuthorization(0);
                            }
                            // The dialog is shown only while the fragment has a context; its
                            // dismissal, not the button, navigates back.
                            if(getContext()!=null) new AlertDialog.Builder(getContext()).setMessage("手机号码绑定成功！以后请使用新号码进行登陆操作!")
                                    .setPositiveButton("确定", (dialog, which) -> {

                                    })
                                    .setOnDismissListener(dialog -> {
                                        if(getActivity()!=null){
                                            getActivity().onBackPressed();
                                        }
                                    }).show();
                        }else if(result.getCode()==1){
                            ToastUtils.showToastLong("旧手机号验证码校验失败，请重试！");
                            if(getActivity()!=null) {
                                getActivity().onBackPressed();
                            }
                        }else if(result.getCode()==-3000){
                            UserManager.getInstance().logout();
                            ToastUtils.showToastWarning("登陆失效，请重新登陆！");
                            if(getActivity()!=null) {
                                getActivity().finish();
                            }
                        } else{
                            ToastUtils.showToastLong(""+result.getMsg());
                        }
                        // Runs after every result code so the loading overlay never stays up.
                        if(statusLayout!=null){
                            statusLayout.hideStatus("");
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        if(statusLayout!=null){
                            statusLayout.hideStatus("");
                        }
                        ToastUtils.showToastLong("连接服务器出错，请稍后重试！");
                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onSubscribe(Disposable d) {}
                });
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSubmitButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public String getPhoneInput() {
        // Returns "" before initView has run, which the base class's phone check rejects.
        return phoneInput==null?"":phoneInput.getText().toString();
    }

    @Override
    public String getTitle() {
        return "绑定手机号码";
    }


    @Override
    public void focusInput() {
        if(phoneInput!=null){
            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
            phoneInput.requestFocus();
        }
    }
}
