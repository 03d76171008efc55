/*
 * Two-step account cancellation page. Step one shows an agreement toggle and a next button. The
 * next button requires a phone bound in the stored user detail and a ticked agreement, then
 * switches to step two with the phone masked in the header. In step two the inherited captcha
 * button sends a code to that stored phone through getPhoneInput. The captcha watcher enables the
 * confirm button once four characters are entered. Confirm posts a "user_cancel" request through
 * loginAuth; on success it logs out and shows a dialog whose dismissal finishes the activity.
 */
package smo.edian.yulu.ui.user.common.page;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.user.UserManager;
import app.api.ApiService;

import cn.quavatro.core.bean.ResultModel;

import font.FontHelper;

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
import smo.edian.yulu.common.other.UrlClickableSpan;
import smo.edian.yulu.module.bean.user.UserDetailBean;

import span.SpanTextBuilder;

import status.StatusArgs;

import userdetail.UserDetailStore;

import common.ToastUtils;

public class CancelUserPageFragment extends BaseSmsPageFragment implements TextWatcher {

    public TextView headerView;
    public TextView nextStepButton;
    public TextView agreementView;
    /**
     * Filled from the stored user detail only when the next button is tapped, so it is null until
     * then and showStep stays on step one.
     */
    public String phone;
    public TextView confirmButton;

    public CancelUserPageFragment(){}

    @Override
    public int getLayoutRes() {
        return R.layout.page_user_cancel;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        //步骤一
        nextStepButton=view.findViewById(R.id.id_step_view_btn);
        agreementView=view.findViewById(R.id.id_agreement);
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped link span from being tinted.
        agreementView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        //步骤二
        confirmButton=view.findViewById(R.id.id_btn_login);
        headerView=view.findViewById(R.id.header);

        captchaInput.addTextChangedListener(this);
        confirmButton.setOnClickListener(this);

        // When nobody is logged in, this navigates back, but the rest of initView still runs.
        if(!UserManager.getInstance().isLoggedIn()&& getActivity()!=null) {
            getActivity().onBackPressed();
        }

        nextStepButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        // Applies the icon font so the checkbox glyph strings drawn by updateAgreement render as
        // icons.
        FontHelper.getInstance().apply(agreementView,"iconfont");

        // Any step other than "cancel" shows step one, so the page always opens there with the
        // agreement unticked.
        showStep(view,"step");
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
    public void onClick(View v) {
        if(ServiceLocator.get(LoginService.class).isBlocked()){
            return;
        }
        final int viewId=v.getId();
        if(viewId==R.id.id_btn_login){
            cancelAccount();
        }else if(viewId==R.id.id_agreement){
            // The view's selected flag holds the agreement state, so each tap inverts it.
            updateAgreement(!agreementView.isSelected());
        }else if(viewId==R.id.id_step_view_btn){
            UserDetailBean detail= UserDetailStore.getInstance().getDetail();
            // Read at tap time, so a number bound after the page opened is picked up.
            phone=detail==null?"":detail.getPhone();
            // An empty phone shows a dialog, and dismissing it leaves the page through
            // onDialogDismissed.
            if(TextUtils.isEmpty(phone)){
                new AlertDialog.Builder(getContext()).setMessage("不符合注销条件，请绑定手机号以后再进行注销操作!")
                        .setPositiveButton("确定", (dialog, which) -> {

                        })
                        .setOnDismissListener(dialog -> onDialogDismissed(dialog)).show();
                return;
            }
            if(!agreementView.isSelected()){
                ToastUtils.showToastShort("请阅读并勾选同意注销协议");
                return;
            }
            // Uses getView() because the click handler has no reference to the inflated root.
            showStep(getView(),"cancel");
        } else{
            super.onClick(v);
        }
    }

    /**
     * Only the length is checked: exactly four characters pass, so "123" and "12345" both fail.
     */
    private boolean isCaptchaValid(boolean showToast){
        if(captchaInput.getText().toString().length()!=4){
            if(showToast){
                ToastUtils.showToastShort("请输入验证码!");
            }
            return false;
        }
        return true;
    }

    private void cancelAccount(){
        if(!isCaptchaValid(true)){
            return;
        }
        statusLayout.showStatus("loading", StatusArgs.of("",0));
        Map<String,String> params=new HashMap<>();
        params.put("type","user_cancel");
        params.put("source","phone");
        // The number comes from step one rather than from an input field, so the code is checked
        // against the stored phone.
        params.put("no",""+phone);
        params.put("vercode",""+captchaInput.getText().toString());
        // Same "1"/"0" flag as the binding page, taken from mobSmsEnabled.
        params.put("mob_sms", isMobSmsEnabled()?"1":"0");
        RxHttp.create(ApiService.class)
                .loginAuth(new JSONObject(params).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultModel<String>>() {
                    @Override
                    public void onNext(ResultModel<String> result) {
                        if(result.getCode()==0){
                            // Logs out locally before the dialog shows, so the session ends even
                            // if the dialog never appears for lack of a context.
                            UserManager.getInstance().logout();
                            if(getContext()!=null) new AlertDialog.Builder(getContext()).setMessage("注销申请已提交成功，当前用户账号已注销！")
                                    .setPositiveButton("确定", (dialog, which) -> { })
                                    .setOnDismissListener(dialog -> {
                                        if(getActivity()!=null){
                                            getActivity().finish();
                                        }
                                    }).show();
                        }else if(result.getCode()==-3000){
                            UserManager.getInstance().logout();
                            ToastUtils.showToastWarning("登陆失效，请重新登陆！");
                            if(getActivity()!=null) {
                                getActivity().finish();
                            }
                        } else{
                            ToastUtils.showToastLong(""+result.getMsg());
                        }
                        // The loading overlay is hidden after every result code.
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

    /**
     * Follows the same transition-only pattern as the binding page, but the only condition is the
     * captcha length.
     */
    private void updateConfirmButton(){
        boolean ret=isCaptchaValid(false);
        boolean enable=confirmButton.isEnabled();
        if(ret&&!enable){
            confirmButton.setBackgroundResource(R.drawable.app_button_background);
            confirmButton.setEnabled(true);
        }else if(!ret&&enable){
            confirmButton.setBackgroundResource(R.drawable.app_button_background_none);
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateConfirmButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public String getTitle() {
        return "注销账号";
    }

    /**
     * Dismiss handler for the "no bound phone" dialog; it goes back only while the fragment is
     * attached.
     */
    public final void onDialogDismissed(DialogInterface dialog){
        if(getActivity()!=null){
            getActivity().onBackPressed();
        }
    }

    @Override
    public String getPhoneInput() {
        // Returns "" before step one has stored a phone, so the base class rejects any send
        // attempt then.
        return phone==null?"":phone;
    }

    /**
     * Rebuilds the whole label on each call: the checkbox icon in the accent or dark colour, the
     * prompt, and the agreement title with a link span. It also restyles the next button and
     * stores the state in the view's selected flag. It does nothing until initView has found both
     * views.
     */
    public final void updateAgreement(boolean selected){
        if(agreementView==null||nextStepButton==null){
            return;
        }
        SpanTextBuilder textBuilder=new SpanTextBuilder();
        if(selected){
            nextStepButton.setBackgroundResource(R.drawable.app_button_background);
            textBuilder.appendSpan(getResources().getString(R.string.icon_xuanze),
                    new ForegroundColorSpan(ContextCompat.getColor(getContext().getApplicationContext(),
                            R.color.colorAccent)));
        }else{
            nextStepButton.setBackgroundResource(R.drawable.app_button_background_none);
            textBuilder.appendSpan(getResources().getString(R.string.icon_unxuanze),
                    new ForegroundColorSpan(ContextCompat.getColor(getContext().getApplicationContext(),
                            R.color.controller_bg_dark)));
        }
        textBuilder.append("  我已阅读并同意 ");
        // Both spans cover the same title: one opens the agreement page when tapped and the other
        // colours it with the accent colour.
        textBuilder.appendSpans("《注销协议》",
                new UrlClickableSpan("注销协议", "https://cdn.example/app/view/cancel_agreement.html?t=1")
                , new ForegroundColorSpan(ContextCompat.getColor(getContext().getApplicationContext(),
                        R.color.colorAccent)));
        agreementView.setText(textBuilder);
        agreementView.setSelected(selected);
    }

    public final void showStep(View view,String step){
        // Needs more than 8 characters so the substrings below stay in range; otherwise the page
        // falls back to step one. For example 13812345678 becomes 138****5678 from
        // substring(0,3)="138" and substring(7)="5678".
        if("cancel".equals(step)&&phone!=null&&phone.length()>8){
            SpanTextBuilder builder=new SpanTextBuilder("为保障您的账号安全\n请校验身份后 进行账号注销操作\n");
            builder.append("+86 ");
            builder.appendSpans(phone.substring(0, 3) + "****" + phone.substring(7), new ForegroundColorSpan(Color.BLACK), new StyleSpan(Typeface.BOLD));
            headerView.setText(builder);
            view.findViewById(R.id.step_view_1).setVisibility(View.GONE);
            view.findViewById(R.id.step_view_2).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.step_view_1).setVisibility(View.VISIBLE);
            view.findViewById(R.id.step_view_2).setVisibility(View.GONE);
            // Returning to step one always resets the agreement to unticked, so it must be ticked
            // again before continuing.
            updateAgreement(false);
        }
    }
}
