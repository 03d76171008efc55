/*
 * Adapts an Rx result stream to a plain Callback. A response forwards its code, and any error is
 * reported as -1. When the callback is null, both paths do nothing.
 */
package app.interaction;

import androidx.annotation.NonNull;

import app.net.rx.BaseObserver;

import callback.Callback;

import cn.quavatro.core.bean.ResultModel;

public class ActionCallback extends BaseObserver<ResultModel<String>> {
    private final Callback callback;

    public ActionCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(@NonNull ResultModel<String> t) {
        if (callback != null) {
            callback.onResult(t.getCode());
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        if (callback != null) {
            callback.onResult(-1);
        }
    }
}
