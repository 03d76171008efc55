/*
 * Handles the reply that lists favor buckets and passes the list to a callback held through
 * WeakRefObserver. Code 0 forwards the server's list and caches it under "favor_bucket_" plus the
 * bucket id. Code 1 is treated as an empty list and is cached the same way. Code -3000 logs the
 * user out. Every other code and every error delivers null.
 */
package app.favor;

import app.net.rx.WeakRefObserver;
import app.user.UserManager;

import cn.quavatro.core.bean.ResultModel;

import io.reactivex.annotations.NonNull;

import callback.Callback;

import java.util.ArrayList;

import smo.edian.yulu.App;
import smo.edian.yulu.module.bean.common.FavorBucketBean;

import common.ToastUtils;

public class FavorBucketListCallback extends WeakRefObserver<Callback<ArrayList<FavorBucketBean>>, ResultModel<ArrayList<FavorBucketBean>>> {
    /**
     * Part of the cache key, so each bucket id has its own cached list.
     */
    public long bucketId;

    public FavorBucketListCallback(long bucketId, Callback<ArrayList<FavorBucketBean>> ref) {
        super(ref);
        this.bucketId = bucketId;
    }

    @Override
    public void onErrorWithTarget(@NonNull Callback<ArrayList<FavorBucketBean>> call, Throwable t) {
        // Only delivers null; the error toast comes from the onError override below.
        call.onResult(null);
    }

    @Override
    public void onNextWithTarget(@NonNull Callback<ArrayList<FavorBucketBean>> call, ResultModel<ArrayList<FavorBucketBean>> result) {
        if (0 == result.getCode()) {
            if (null != call) {
                call.onResult(result.getData());
            }
            // 60*60*24 = 86,400 seconds, so the cached list expires one day after it is stored.
            App.getInstance2().getDataCache().put("favor_bucket_" + bucketId, result.getData(), 60 * 60 * 24);
        } else if (1 == result.getCode()) {
            if (null != call) {
                call.onResult(new ArrayList<>());
            }
            // Caching the empty list for a day stops code 1 from causing a refetch on every load.
            App.getInstance2().getDataCache().put("favor_bucket_" + bucketId, new ArrayList<>(), 60 * 60 * 24);
        } else if (-3000 == result.getCode()) {
            UserManager.getInstance().logout();
            if (null != call) {
                call.onResult(null);
            }
            ToastUtils.showToast("请登陆后操作");
        } else {
            ToastUtils.showToast(result.getMsg() + "");
            if (null != call) {
                call.onResult(null);
            }
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        super.onError(e);
        // The toast is shown for every stream error, after the superclass handling.
        ToastUtils.showToast("连接服务器出错!");
    }
}
