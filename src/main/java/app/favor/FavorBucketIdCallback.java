/*
 * Handles the reply to a favor-bucket request whose data is a Long and passes a result to a
 * callback held through WeakRefObserver. Code 0 forwards the data and drops the cached
 * "favor_bucket_" list for this bucket. Any other outcome delivers -1.
 */
package app.favor;

import app.net.rx.WeakRefObserver;
import app.user.UserManager;

import cn.quavatro.core.bean.ResultModel;

import io.reactivex.annotations.NonNull;

import callback.Callback;

import smo.edian.yulu.App;

import common.ToastUtils;

public class FavorBucketIdCallback extends WeakRefObserver<Callback<Long>, ResultModel<Long>> {
    /**
     * Builds the "favor_bucket_" key of the cached list that a successful reply invalidates.
     */
    public long bucketId;

    public FavorBucketIdCallback(long bucketId, Callback<Long> ref) {
        super(ref);
        this.bucketId = bucketId;
    }

    @Override
    public void onErrorWithTarget(@NonNull Callback<Long> call, Throwable t) {
        ToastUtils.showToast("连接服务器出错!");
        if (null != call) {
            call.onResult(-1L);
        }
    }

    @Override
    public void onNextWithTarget(@NonNull Callback<Long> call, ResultModel<Long> result) {
        if (0 == result.getCode()) {
            // Dropping the cached list means the next list load goes to the server instead of
            // reusing data saved by FavorBucketListCallback.
            App.getInstance2().getDataCache().remove("favor_bucket_" + bucketId);
            if (null != call) {
                call.onResult(result.getData());
            }
        } else if (-3000 == result.getCode()) {
            UserManager.getInstance().logout();
            if (null != call) {
                call.onResult(-1L);
            }
            ToastUtils.showToast("请登陆后操作");
        } else {
            ToastUtils.showToast(result.getMsg() + "");
            if (null != call) {
                call.onResult(-1L);
            }
        }
    }
}
