/*
 * Reports or deletes a comment. Both paths go through submit, which first waits for
 * UserAuthorizeActivity.checkLoggedIn to supply a token. Only then is the request sent on an IO
 * thread, with the result handed to ActionCallback on the main thread. A null callback is replaced
 * by a MessageCallback that toasts the success text.
 */
package interaction;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import api.CommentApi;

import app.interaction.ActionCallback;
import app.net.RxHttp;

import callback.Callback;

import cn.quavatro.core.bean.user.UserToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.R;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

/**
 * 评论的举报与删除. callback 在主线程收到结果码; 为空时只提示结果
 */
public class CommentInteraction {

    /**
     * 选择举报理由后提交
     *
     * @param module 评论所属模块, 如 "posts"
     */
    public static void reportComment(Context context, String module, long cid, Callback<Integer> callback) {
        // The chosen reason's text, not its index, is sent as the report value.
        CharSequence[] reasons = context.getResources().getTextArray(R.array.posts_report_array);
        new AlertDialog.Builder(context)
                .setItems(reasons, (dialog, which) -> submit(context, module, cid, "report", "" + reasons[which],
                        callback != null ? callback : new MessageCallback("举报成功!")))
                .show();
    }

    public static void deleteComment(Context context, String module, long cid, Callback<Integer> callback) {
        // Delete shows no dialog and sends an empty value.
        submit(context, module, cid, "delete", "", callback != null ? callback : new MessageCallback("评论删除成功!"));
    }

    private static void submit(Context context, String module, long cid, String action, String value, Callback<Integer> callback) {
        UserAuthorizeActivity.checkLoggedIn(context, (UserToken token) -> {
            // Without a valid token nothing is sent and the callback is never invoked.
            if (token == null || !token.isValid()) {
                return;
            }
            // Report and delete use the same API method, and the action string picks the
            // operation.
            RxHttp.create(CommentApi.class)
                    .toggleLike(module, cid, action, value)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ActionCallback(callback));
        });
    }
}
