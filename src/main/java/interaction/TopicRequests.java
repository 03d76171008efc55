/*
 * Subscribes to or unsubscribes from a topic by posting a form through the Retrofit TopicService.
 * The response is observed on the main thread by an anonymous LoginRequiredObserver, which passes
 * the server's result code to the callback. Any error is reported to the callback as -1. No
 * Disposable is kept, so the request runs until it completes.
 */
package interaction;

import androidx.annotation.NonNull;

import app.net.RxHttp;
import app.net.rx.LoginRequiredObserver;

import callback.Callback;

import cn.quavatro.core.bean.ResultModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 主题相关请求
 */
public class TopicRequests {

    /**
     * 订阅或取消订阅主题, 回调在主线程收到结果码: 0 成功, 网络出错为 -1
     *
     * @param subscribe true 订阅, false 取消订阅
     */
    public static void subscribe(long topicId, boolean subscribe, Callback<Integer> callback) {
        RxHttp.create(TopicService.class)
                .subscribe(topicId, subscribe ? "subscribe" : "unsubscribe")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginRequiredObserver<Integer>() {
                    @Override
                    public void onNext(@NonNull ResultModel<Integer> result) {
                        // 登录失效 (-3000) 时由父类退出登录
                        super.onNext(result);
                        // The server's code is passed unchanged; the returned subscriber count is
                        // not used here.
                        if (callback != null) {
                            callback.onResult(result.getCode());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The parent's error handling runs first, then every failure becomes code
                        // -1.
                        super.onError(e);
                        if (callback != null) {
                            callback.onResult(-1);
                        }
                    }
                });
    }

    public interface TopicService {

        /**
         * 订阅或取消订阅主题, 返回主题的订阅数
         *
         * @param action subscribe 或 unsubscribe
         */
        @FormUrlEncoded
        @POST("app/topic/subscribe")
        Observable<ResultModel<Integer>> subscribe(@Field("tid") long tid, @Field("action") String action);
    }
}
