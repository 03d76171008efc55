package app.interaction;

import api.FavorApi;

import app.favor.FavorBucketListCallback;
import app.net.RxHttp;
import app.user.UserManager;

import callback.Callback;

import cn.quavatro.core.bean.ResultModel;

import common.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import smo.edian.yulu.App;
import smo.edian.yulu.module.bean.common.FavorBucketBean;

/**
 * 关注用户与当前用户的收藏夹列表
 */
public class InteractionHelper {

    /**
     * 用户关系接口
     */
    public interface UserApi {

        /**
         * @param action "follow" 或 "unfollow"
         * @return 对方的粉丝数
         */
        @FormUrlEncoded
        @POST("app/user/follow")
        Observable<ResultModel<Integer>> follow(@Field("uid") long uid, @Field("action") String action);

        /**
         * 禁言(小黑屋), 仅限管理员
         *
         * @param action "put" 或 "delete"
         */
        @FormUrlEncoded
        @POST("app/user/dark_room")
        Observable<ResultModel<String>> darkRoom(@Field("uid") long uid, @Field("action") String action);
    }

    /**
     * 关注或取消关注用户. callback 在主线程收到结果码: 0 成功, -1 连接出错, 其余为服务器的错误码
     *
     * @param subscribe 要达到的状态, true 为关注
     */
    public static void updateSubscribe(long uid, boolean subscribe, Callback<Integer> callback) {
        RxHttp.create(UserApi.class)
                .follow(uid, subscribe ? "follow" : "unfollow")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> deliver(checkResult(result), callback), e -> deliver(-1, callback));
    }

    public static void toggleFollow(long uid, boolean subscribe, Callback<Integer> callback) {
        updateSubscribe(uid, subscribe, callback);
    }

    /**
     * Returns the code of a reply. A failed reply shows its message; -3000 also ends the local
     * session.
     */
    static int checkResult(ResultModel<?> result) {
        if (result == null) {
            ToastUtils.showToast("未知错误!");
            return -1;
        }
        if (result.getCode() == -3000) {
            UserManager.getInstance().logout();
            ToastUtils.showToast("登陆失效，请重新登陆！");
        } else if (result.getCode() != 0) {
            ToastUtils.showToast("" + result.getMsg());
        }
        return result.getCode();
    }

    private static void deliver(int code, Callback<Integer> callback) {
        if (code == -1) {
            ToastUtils.showToast("连接服务器出错!");
        }
        if (callback != null) {
            callback.onResult(code);
        }
    }

    /**
     * 加载当前用户的收藏夹. 一天内的结果取自缓存; 出错时 callback 收到 null
     */
    public static void loadFavorBuckets(Callback<ArrayList<FavorBucketBean>> callback) {
        long uid = UserManager.getInstance().getUserId();
        ArrayList<FavorBucketBean> cached = App.getInstance2().getDataCache().get(cacheKey(uid));
        if (cached != null) {
            callback.onResult(cached);
            return;
        }
        RxHttp.create(FavorApi.class)
                .getBuckets(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FavorBucketListCallback(uid, callback));
    }

    public static void register(Callback<ArrayList<FavorBucketBean>> callback) {
        loadFavorBuckets(callback);
    }

    /**
     * 丢弃缓存的收藏夹列表; callback 不为空时重新加载
     */
    public static void refresh(Callback<ArrayList<FavorBucketBean>> callback) {
        App.getInstance2().getDataCache().remove(cacheKey(UserManager.getInstance().getUserId()));
        if (callback != null) {
            loadFavorBuckets(callback);
        }
    }

    /**
     * The key FavorBucketListCallback fills and FavorBucketIdCallback clears.
     */
    private static String cacheKey(long uid) {
        return "favor_bucket_" + uid;
    }
}
