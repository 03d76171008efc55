/*
 * Shared base for pages that send an SMS verification code. initView finds the captcha input, the
 * send button and the status overlay, and wires up the send button. A click checks the phone
 * number returned by the subclass's getPhoneInput, then requests a code through RxHttp. A
 * successful send starts a two-minute countdown, and each tick relabels the button. The sending
 * flag blocks repeat sends; it is set before each attempt and cleared on a server error, a network
 * error or when the countdown finishes. onDestroy disposes the pending request and cancels the
 * timer.
 */
package smo.edian.yulu.ui.user.common.page;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.user.UserManager;
import app.api.ApiService;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.ui.FragmentHandlerActivity;

import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.net.RxHttp;

import io.reactivex.Observer;

import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.R;

import status.StatusHost;

import status.StatusArgs;

import timer.SmsCountDownTimer;

import common.KeyboardUtils;
import common.ToastUtils;

public abstract class BaseSmsPageFragment extends FragmentHandlerActivity.HandlerFragment implements SmsCountDownTimer.Listener, View.OnClickListener {

    public boolean mobSmsEnabled=false;
    public TextView captchaButton;
    public StatusHost statusLayout;
    public EditText captchaInput;
    public CountDownTimer countDownTimer;
    public Object cachedData;
    /**
     * True from the start of a send attempt until it fails or the countdown ends; while true,
     * further clicks only show a toast.
     */
    public boolean sending;
    /**
     * Kept from onSubscribe so that onDestroy can dispose an unfinished send request.
     */
    private Disposable sendDisposable;

    public abstract String getPhoneInput();

    public BaseSmsPageFragment(){
        // 1000*60*2 gives a 120000 ms countdown with ticks every 1000 ms, so onTick fires about
        // once a second and onFinish after two minutes.
        countDownTimer= new SmsCountDownTimer(1000*60*2,1000,this);
    }

    public boolean isMobSmsEnabled() {
        return mobSmsEnabled;
    }

    /**
     * Returns false when a send is already in progress or the phone number is invalid, and true
     * once past those checks, whether or not a request is made.
     */
    private boolean sendCode(){
        if(sending){
            ToastUtils.showToastLong("验证码发送中，请勿频繁操作!");
            return false;
        }
        // Set before validation so that a second click during this call is rejected; every
        // early-failure branch below must reset it.
        sending=true;
        String phone = getPhoneInput();
        // Accepts exactly 11 digits that start with 1 and have 3-9 as the second digit:
        // 13812345678 passes, 12812345678 and 1381234567 fail.
        if (phone== null || !phone.matches("^1[3-9]\\d{9}$")){
            ToastUtils.showToastShort("请输入正确的手机号码!");
            focusInput();
            sending=false;
            return false;
        }
        if(!mobSmsEnabled){
            RxHttp.create(ApiService.class)
                    .sendLoginCode("phone",phone,1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResultModel<String>>() {
                        @Override
                        public void onNext(ResultModel<String> result) {
                            // On code 0 sending stays true, so the button stays locked until
                            // onFinish clears it when the countdown ends.
                            if(result.getCode()==0){
                                ToastUtils.showToastLong("验证码发送成功!");
                                countDownTimer.start();
                                KeyboardUtils.showKeyboard(captchaInput);
                            }else if(result.getCode()==-3000){
                                // Code -3000 logs the user out and closes the hosting activity.
                                UserManager.getInstance().logout();
                                ToastUtils.showToastWarning("登陆失效，请重新登陆！");
                                if(getActivity()!=null){
                                    getActivity().finish();
                                }
                            }else {
                                ToastUtils.showToastLong(""+result.getMsg());
                                sending=false;
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                            sending=false;
                            ToastUtils.showToastLong("连接服务器出错，请稍后重试！");
                        }
                        @Override
                        public void onComplete() {
                        }
                        @Override
                        public void onSubscribe(Disposable d) {
                            sendDisposable=d;
                        }
                    });
        }
        return true;
    }

    @Override
    public void initView(View view) {
        statusLayout=view.findViewById(R.id.statusLayout);
        captchaInput=view.findViewById(R.id.login_captcha);
        captchaButton=view.findViewById(R.id.btn_captcha);
        captchaButton.setOnClickListener(this);
        // Each overlay state is registered with a translucent white colour (alpha 0xAA) so the
        // page shows through it.
        statusLayout.addStatus("loading", StatusArgs.ofColor("loading",0xAAFFFFFF));
        statusLayout.addStatus("empty",StatusArgs.ofColor("empty",0xAAFFFFFF));
        statusLayout.addStatus("error",StatusArgs.ofColor("error",0xAAFFFFFF));
    }
    /**
     * No-op hook that sendCode calls after rejecting the phone number; subclasses override it to
     * focus their own phone field.
     */
    public void focusInput() {
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(captchaButton!=null){
            // Integer division truncates, so 119999 ms remaining shows 119.
            captchaButton.setText("重新发送("+millisUntilFinished/1000+")");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_captcha){
            sendCode();
        }
    }

    @Override
    public void onDestroy() {
        if(mobSmsEnabled&&cachedData!=null){
            cachedData=null;
        }
        if(sendDisposable!=null){
            sendDisposable.dispose();
        }
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onReset() {
        // Clears mobSmsEnabled so the next send goes through the sendLoginCode request again.
        mobSmsEnabled=false;
    }

    @Override
    public void onFinish() {
        if(captchaButton!=null){
            captchaButton.setText("重新发送");
        }
        // Unlocks sending so the next click can request a new code.
        sending=false;
    }
}
