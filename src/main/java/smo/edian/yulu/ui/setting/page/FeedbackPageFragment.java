/*
 * Collects feedback text, an optional email and a type chosen by radio buttons, and submits them
 * with a device description through an RxJava request. initView binds the views, wires the submit
 * button and registers the loading, empty and error states on the status layout. onClick validates
 * the input, shows the loading state and sends the request on an io thread, then handles the
 * result on the main thread. The loading state is cleared on both success and error. A result code
 * of 0 closes the page by back press and thanks the user, while any other code shows the server
 * message.
 */
package smo.edian.yulu.ui.setting.page;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.ui.FragmentHandlerActivity;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.HashMap;

import status.StatusHost;

import smo.edian.yulu.R;

import io.reactivex.schedulers.Schedulers;

import common.ToastUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FeedbackPageFragment extends FragmentHandlerActivity.HandlerFragment implements View.OnClickListener {
    public StatusHost statusLayout;
    public TextView contentText;
    public TextView emailText;
    public RadioGroup typeGroup;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback;
    }


    @Override
    public void initView(View view) {


        statusLayout = (StatusHost) view.findViewById(R.id.statusLayout);
        contentText = (TextView) view.findViewById(R.id.text);
        emailText = (TextView) view.findViewById(R.id.email);
        typeGroup = (RadioGroup) view.findViewById(R.id.type);

        view.findViewById(R.id.btn).setOnClickListener(this);
        // Each state is registered under the name later passed to showState, so "loading" must
        // exist before onClick runs.
        statusLayout.registerState("loading", status.StatusArgs.create("loading", -1426063361));
        statusLayout.registerState("empty", status.StatusArgs.create("empty", -1426063361));
        statusLayout.registerState("error", status.StatusArgs.create("error", -1426063361));


    }

    /**
     * Returning false here and in onInterceptResult lets back and result events proceed without
     * interception.
     */
    @Override
    public boolean onInterceptBack(Bundle keep, HashMap<String, Serializable> fromIM) {
        return false;
    }

    @Override
    public boolean onInterceptResult(Bundle keep, HashMap<String, Serializable> fromIM) {
        return false;
    }

    @Override
    public String getTitleText() {
        return "意见反馈";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn) {
            String content = contentText.getText().toString();
            String email = emailText.getText().toString();
            // type_1 maps to 1 and type_2 to 2; anything else, including no selection (id -1),
            // maps to 0.
            int type = typeGroup.getCheckedRadioButtonId() == R.id.type_1 ? 1 : (typeGroup.getCheckedRadioButtonId() == R.id.type_2 ? 2 : 0);
            // Content shorter than two characters is rejected too, so a single "a" shows the same
            // warning as empty text.
            if (TextUtils.isEmpty(content) || content.length() < 2) {
                ToastUtils.showWarning("反馈的内容不能为空哦！");
                return;
            }
            statusLayout.showState("loading", status.StatusArgs.createLoading("反馈发送中...", 0));
            // Builds a device description such as
            // "手机品牌:<manufacturer>|手机型号:<model>|系统版本:<release>|", with the manufacturer lowercased
            // and each field ending in "|".
            StringBuffer message = new StringBuffer();
            message.append("手机品牌:")
                    .append(Build.MANUFACTURER.toLowerCase())
                    .append("|")
                    .append("手机型号:")
                    .append(Build.MODEL)
                    .append("|")
                    .append("系统版本:")
                    .append(Build.VERSION.RELEASE)
                    .append("|");
            // The request runs on an io thread and its callbacks come back on the main thread,
            // where the status layout and toasts can be touched.
            app.net.RxHttp.create(api.AppApi.class)
                    .feedback(type, content, email, message.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResultModel<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(ResultModel<String> value) {
                            // The loading state is cleared before the code is checked, so the form
                            // is visible again whether the server accepts or rejects the feedback.
                            statusLayout.clearState("");
                            if (value.getCode() == 0) {
                                // getActivity can be null if the fragment was detached before the
                                // response arrived.
                                if (null != getActivity()) {
                                    getActivity().onBackPressed();
                                }
                                ToastUtils.showSuccess("反馈我们已收到，感谢您的支持!");
                            } else {
                                // Concatenating with "" turns a null message into the text "null"
                                // rather than passing null to the toast.
                                ToastUtils.showError("" + value.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network and conversion failures end here with a fixed message, and
                            // the form stays open for another try.
                            statusLayout.clearState("");
                            ToastUtils.showError("反馈失败，请通过QQ，微信公众号等方式联系我们！");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

    }

    @Override
    public void refresh() {

    }
}
