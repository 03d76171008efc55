package ads;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.component.media.ed.bean.NativeMediaBean;
import cn.quavatro.core.component.media.ed.bean.SplashMediaBean;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Callers treat a ResultModel code of 0 as success.
 */
public interface MediaApi {

    /**
     * 内容信息流
     * @param appId 应用Id
     * @param cid 广告Id
     * @param count 请求数量
     */
    @GET("app/media/feeds")
    Observable<ResultModel<ArrayList<NativeMediaBean>>> fetchFeeds(@Query("appid") String appId, @Query("id") String cid, @Query("size") int count);

    /**
     * 获取启动页
     * @param appId 应用Id
     * @param cid 广告Id
     * @param count 请求数量
     */
    @GET("app/media/splash")
    Observable<ResultModel<ArrayList<SplashMediaBean>>> fetchSplash(@Query("appid") String appId, @Query("id") String cid, @Query("size") int count);

    /**
     * 信息上报
     * @param appId 应用Id
     * @param cid 广告Id
     * @param mid 广告内容Id
     * @param action 展示：exposure；点击：click
     */
    @FormUrlEncoded
    @POST("app/media/report")
    Observable<ResultModel<String>> reportEvent(@Field("appid") String appId, @Field("cid") String cid, @Field("id") long mid, @Field("action") String action);



}
