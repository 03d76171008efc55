/*
 * Sends post actions such as like, favor, report and delete to the server and mirrors them in
 * OperationDatabase. Login-gated entry points first get a token through
 * UserAuthorizeActivity.checkLoggedIn, then check that it is valid, then call sendInteraction.
 * sendInteraction updates the local like or favor status as soon as it subscribes, and writes any
 * failed request to a queue. recordAction queues actions without sending any request.
 * uploadPendingActions later sends a user's whole queue as JSON and clears it only on a zero
 * result code.
 */
package app.interaction;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.user.UserManager;

import api.PostApi;

import app.db.OperationDatabase;
import app.net.rx.BaseObserver;

import callback.Callback;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.bean.user.UserToken;

import com.google.gson.Gson;

import common.ToastUtils;

import app.net.RxHttp;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.R;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

public class PostInteraction {

    /**
     * Action codes are distinct bits, and each cancel code adds 0x100 to the action it undoes.
     */
    public static final int TYPE_LIKE = 1;

    public static final int TYPE_FAVOR = 2;

    public static final int TYPE_LOOK = 4;

    public static final int TYPE_SHARE = 8;

    public static final int TYPE_REPORT = 16;

    public static final int TYPE_DELETE = 32;

    /**
     * 1 | 0x100 is 257, and masking with 0xFF gets back 1, which is TYPE_LIKE; sendInteraction
     * relies on this to find the status to remove.
     */
    public static final int TYPE_UNLIKE = 1 | 0x100;

    public static final int TYPE_UNFAVOR = 2 | 0x100;

    /**
     * Maps an action code to the name sent to the server. Any other code, such as 64 or a bare
     * 0x100, yields null.
     */
    public static String actionName(int type) {
        String name = null;
        switch (type) {
            case TYPE_LIKE:
                name = "like";
                break;
            case TYPE_FAVOR:
                name = "favor";
                break;
            case TYPE_LOOK:
                name = "look";
                break;
            case TYPE_SHARE:
                name = "share";
                break;
            case TYPE_REPORT:
                name = "report";
                break;
            case TYPE_UNLIKE:
                name = "unlike";
                break;
            case TYPE_UNFAVOR:
                name = "unfavor";
                break;
            case TYPE_DELETE:
                name = "delete";
                break;
        }
        return name;
    }
    /**
     * Stores the action locally only, on an io thread, so a later uploadPendingActions call can
     * send it. User ids of zero or below are stored as 0. A look is also written to the look
     * history before it is queued.
     */
    public static void recordAction(long cid, int type) {
        long userId = UserManager.getInstance().getUserId();
        Observable.just(userId > 0 ? userId : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<Long>() {
                    @Override
                    public void onNext(@NonNull Long uid) {
                        if (type == TYPE_LOOK) {
                            OperationDatabase.getInstance().addLookHistory(uid, 0, cid);
                        }
                        OperationDatabase.getInstance().saveQueuedOperation(uid, type, cid);
                    }
                });
    }


    /**
     * Reads every queued cid for the user, grouped by type. A null or empty map sends nothing.
     */
    public static void uploadPendingActions(long userId) {
        Observable.just(userId > 0 ? userId : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<Long>() {
                    @Override
                    public void onNext(@NonNull Long uid) {
                        Map<String, List<Long>> queueData = OperationDatabase.getInstance().getQueuedCidsByType(uid);
                        if (queueData == null || queueData.size() < 1) {
                            return;
                        }
                        // The queue is serialised with Gson into one JSON string. Only a zero code
                        // clears it, so a non-zero code or a transport error leaves it for the
                        // next upload.
                        RxHttp.create(PostApi.class)
                                .uploadActions(new Gson().toJson(queueData))
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribe(new BaseObserver<ResultModel<String>>() {
                                    @Override
                                    public void onNext(@NonNull ResultModel<String> result) {
                                        // 上传成功后清空队列, 失败时保留到下次上传
                                        if (result != null && result.getCode() == 0) {
                                            OperationDatabase.getInstance().clearQueuedOperations(uid);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Gates a like or unlike behind login. The request runs from the callback with whatever token
     * is handed back.
     */
    public static void likeWithLogin(Context context, long cid, boolean like) {
        UserAuthorizeActivity.checkLoggedIn(context, new Callback<UserToken>() {
            @Override
            public void onResult(UserToken data) {
                toggleLike(cid, like, data);
            }
        });
    }

    /**
     * An absent or invalid token stops here, with no request and no local change.
     */
    public static void toggleLike(long cid, boolean like, UserToken token) {
        // 检查登录状态
        if (token == null || !token.isValid()) {
            return;
        }
        // 用户已登录，发起 HTTP 请求
        sendInteraction(token.getUid(), cid, like ? TYPE_LIKE : TYPE_UNLIKE, "", null);
    }

    /**
     * Returns nothing. The outcome arrives on callback, which may be null: the server code on a
     * response, or -1 on an error.
     */
    public static void sendInteraction(long uid, long cid, int type, String value, Callback<Integer> callback) {
        RxHttp.create(PostApi.class).submitAction(cid, actionName(type), value)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<ResultModel<String>>() {
                    // Runs when the subscription starts, before any response, so the local like or
                    // favor status changes at once. Report and delete change no status here.
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        if (type == TYPE_LIKE || type == TYPE_FAVOR) {
                            OperationDatabase.getInstance().saveOperationStatus(uid, type, cid);
                        } else if (type == TYPE_UNLIKE || type == TYPE_UNFAVOR) {
                            // 去掉取消标志位，得到对应的操作类型
                            OperationDatabase.getInstance().removeOperationStatus(uid, type & 0xFF, cid);
                        }
                    }


                    @Override
                    public void onNext(@NonNull ResultModel<String> result) {
                        // 点赞：本地成功，只有当网络失败的时候才进行远程上传
                        // 取消点赞：本地删除点赞成功后，只有当网络失败的时候才远程删除
                        if (result == null || result.getCode() != 0) {
                            // A non-zero code queues the action for uploadPendingActions and keeps
                            // the local status that was already set.
                            OperationDatabase.getInstance().saveQueuedOperation(uid, type, cid);
                        }
                        if (callback != null) {
                            callback.onResult(result.getCode());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Network failures also queue the action, so it goes out with the next
                        // upload.
                        OperationDatabase.getInstance().saveQueuedOperation(uid, type, cid);
                        if (callback != null) {
                            callback.onResult(-1);
                        }
                    }
                });
    }

    /**
     * Shows the report reasons from a string array resource. Picking one passes its index on for
     * the login check and submission.
     */
    public static void showReportDialog(Context context, long cid, Callback<Integer> callback) {
        CharSequence[] list = context.getResources().getTextArray(R.array.posts_report_array);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(list, (dialog, which) -> {
            onReportReasonSelected(context, cid, list, callback, dialog, which);
        }).show();
    }

    public static void onReportReasonSelected(Context context, long cid, CharSequence[] list, Callback<Integer> callback, DialogInterface dialog, int which) {
        UserAuthorizeActivity.checkLoggedIn(context, new Callback<UserToken>() {
            @Override
            public void onResult(UserToken data) {
                submitReportReason(cid, list, which, callback, data);
            }
        });
    }

    /**
     * The toast appears as soon as the token is valid, before the request is sent. An index past
     * the end of the list leaves the reason empty.
     */
    public static void submitReportReason(long cid, CharSequence[] list, int which, Callback<Integer> callback, UserToken userToken) {
        // 检查登录状态
        if (userToken == null || !userToken.isValid()) {
            return;
        }
        ToastUtils.showToast2("举报成功!");
        String value = "";
        if (list.length > which) {
            value += list[which];
        }
        sendInteraction(userToken.getUid(), cid, TYPE_REPORT, value, callback);
    }

    public static void reportWithLogin(Context context, long cid, String url, String reason, Callback<Integer> callback) {
        UserAuthorizeActivity.checkLoggedIn(context, new Callback<UserToken>() {
            @Override
            public void onResult(UserToken data) {
                submitReport(cid, url, reason, callback, data);
            }
        });
    }

    /**
     * Unlike sendInteraction, this puts url where the action name normally goes and delivers the
     * result on the main thread through ActionCallback. Nothing is queued or stored locally when
     * it fails.
     */
    public static void submitReport(long cid, String url, String reason, Callback<Integer> callback, UserToken userToken) {
        // 检查登录状态
        if (userToken == null || !userToken.isValid()) {
            return;
        }
        // 用户已登录，发起 HTTP 请求
        RxHttp.create(PostApi.class).submitAction(cid, url, reason)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionCallback(callback));
    }
    public static void deleteWithLogin(Context context, long cid, Callback<Integer> callback) {
        UserAuthorizeActivity.checkLoggedIn(context, new Callback<UserToken>() {
            @Override
            public void onResult(UserToken data) {
                performDelete(cid, callback, data);
            }
        });
    }

    /**
     * Delete goes through sendInteraction, which stores no status for it but does queue it on
     * failure.
     */
    public static void performDelete(long cid, Callback<Integer> callback, UserToken userToken) {
        // 检查登录状态
        if (userToken == null || !userToken.isValid()) {
            return;
        }
        sendInteraction(userToken.getUid(), cid, TYPE_DELETE, "", callback);
    }

}
