package app.interaction;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import api.PostApi;

import app.db.OperationDatabase;
import app.net.RxHttp;

import callback.Callback;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.bean.user.UserToken;

import common.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.ui.dialog.favor.FavorBucketDialog;
import smo.edian.yulu.ui.dialog.favor.FavorBucketEditDialog;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

/**
 * 收藏与取消收藏动态. 收藏前让用户选择收藏夹(可新建); callback 在主线程收到是否成功
 */
public class FavorInteraction {

    public static void toggleFavor(Context context, long cid, boolean favor, Callback<Boolean> callback) {
        UserAuthorizeActivity.checkLoggedIn(context, (UserToken token) -> {
            if (token == null || !token.isValid()) {
                callback.onResult(false);
                return;
            }
            FragmentManager manager = context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportFragmentManager() : null;
            if (!favor) {
                submit(token.getUid(), cid, false, 0, callback);
            } else if (manager == null) {
                // Without a screen to pick a folder in, the post goes into the default folder.
                submit(token.getUid(), cid, true, 0, callback);
            } else {
                new FavorBucketDialog().showForSelection(manager, bucketId -> {
                    if (bucketId != null && bucketId == -1) {
                        // 新建收藏夹, 成功后收藏到其中
                        new FavorBucketEditDialog().showForBucket(manager, null, newId -> submit(token.getUid(), cid, true, newId, callback));
                    } else if (bucketId != null) {
                        submit(token.getUid(), cid, true, bucketId, callback);
                    }
                });
            }
        });
    }

    public static void setFavor(Context context, long cid, boolean favor, Callback<Boolean> callback) {
        toggleFavor(context, cid, favor, callback);
    }

    /**
     * The local favourite state is written once the server has accepted the change.
     */
    private static void submit(long uid, long cid, boolean favor, long bucketId, Callback<Boolean> callback) {
        RxHttp.create(PostApi.class)
                .submitAction(cid, favor ? "favor" : "unfavor", favor ? "" + bucketId : "")
                .subscribeOn(Schedulers.io())
                .doOnNext(result -> saveStatus(uid, cid, favor, result))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> callback.onResult(InteractionHelper.checkResult(result) == 0), e -> onError(callback));
    }

    private static void saveStatus(long uid, long cid, boolean favor, ResultModel<String> result) {
        if (result == null || result.getCode() != 0) {
            return;
        }
        if (favor) {
            OperationDatabase.getInstance().saveOperationStatus(uid, PostInteraction.TYPE_FAVOR, cid);
        } else {
            OperationDatabase.getInstance().removeOperationStatus(uid, PostInteraction.TYPE_FAVOR, cid);
        }
    }

    private static void onError(Callback<Boolean> callback) {
        ToastUtils.showToast("连接服务器出错!");
        callback.onResult(false);
    }
}
