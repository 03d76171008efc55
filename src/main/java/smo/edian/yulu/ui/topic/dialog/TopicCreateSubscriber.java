/*
 * Handles the publish reply for the topic-creation dialog, treating code 0 as success and anything
 * else as a rejection. On success it passes the created TopicItemBean to the dialog's callback and
 * dismisses the dialog. On rejection or a network error it clears the loading status and shows a
 * long toast, leaving the dialog open for another try.
 */
package smo.edian.yulu.ui.topic.dialog;

import androidx.annotation.NonNull;

import cn.quavatro.core.bean.ResultModel;

import smo.edian.yulu.module.bean.topic.TopicItemBean;

import common.ToastUtils;

import app.net.rx.BaseObserver;

public class TopicCreateSubscriber extends BaseObserver<ResultModel<TopicItemBean>> {

    public final TopicCreateDialogFragment fragment;

    public TopicCreateSubscriber(final TopicCreateDialogFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onNext(ResultModel<TopicItemBean> result) {
        if(result.getCode()==0){
            ToastUtils.showToast2("主题创建成功!");
            // Each getter returns null once the dialog is destroyed, so both are checked before
            // use.
            if(TopicCreateDialogFragment.getCallback(fragment)!=null){
                TopicCreateDialogFragment.getCallback(fragment).onResult(result.getData());
            }
            fragment.dismissAllowingStateLoss();
        }else {
            if(TopicCreateDialogFragment.getStatusLayout(fragment)!=null)TopicCreateDialogFragment.getStatusLayout(fragment).switchStatus("");
            ToastUtils.showToastLong(""+result.getMsg());
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        if(TopicCreateDialogFragment.getStatusLayout(fragment)!=null)TopicCreateDialogFragment.getStatusLayout(fragment).switchStatus("");
        ToastUtils.showToastLong("连接服务器出错!");
    }

}
