/*
 * After a login check, sends a "put" darkRoom request for the given user id; the result code goes
 * to the callback on the main thread, or to a success toast when there is no callback.
 */
package interaction;

import android.content.Context;

import app.interaction.ActionCallback;
import app.interaction.InteractionHelper;
import app.net.RxHttp;

import callback.Callback;

import cn.quavatro.core.bean.user.UserToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

/**
 * 管理员把用户关进小黑屋(禁言)
 */
public class DarkRoomHelper {

    /**
     * callback 在主线程收到结果码; 为空时只提示结果
     */
    public static void addToDarkRoom(Context context, long uid, Callback<Integer> callback) {
        UserAuthorizeActivity.checkLoggedIn(context, (UserToken token) -> {
            // Without a valid token no request is made and the callback is never called.
            if (token == null || !token.isValid()) {
                return;
            }
            RxHttp.create(InteractionHelper.UserApi.class)
                    .darkRoom(uid, "put")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ActionCallback(callback != null ? callback : new MessageCallback("禁言成功!")));
        });
    }
}
