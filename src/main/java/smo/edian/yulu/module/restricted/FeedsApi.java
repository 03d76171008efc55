/*
 * Singleton source for the recommended feed used in restricted mode. Each loadRecommend builds the
 * Service through RxHttp and maps the ResultModel envelope to a plain list.
 */
package smo.edian.yulu.module.restricted;

import java.util.ArrayList;
import java.util.List;

import app.net.RxHttp;

import cn.quavatro.core.bean.ResultModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import smo.edian.yulu.module.bean.feed.FeedsSaidBean;

/**
 * 受限模式下的推荐内容: 只有文案与图片
 */
public class FeedsApi {

    private static final FeedsApi instance = new FeedsApi();

    public static FeedsApi getInstance() {
        return instance;
    }

    /**
     * @param page 页码, 从 1 开始
     */
    public Observable<List<FeedsSaidBean>> loadRecommend(int page) {
        return RxHttp.create(Service.class).recommend(page).map(result -> {
            // A non-zero code throws inside map, so subscribers get onError carrying the server
            // message instead of a list.
            if (result.getCode() != 0) {
                throw new IllegalStateException(result.getMsg());
            }
            // Null data becomes an empty list, so a successful page is never null.
            return result.getData() == null ? new ArrayList<>() : result.getData();
        });
    }

    public interface Service {
        @GET("app/feeds/recommend")
        Observable<ResultModel<List<FeedsSaidBean>>> recommend(@Query("page") int page);
    }
}
