package api;

import cn.quavatro.core.bean.ResultModel;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import smo.edian.yulu.module.bean.common.FavorBucketBean;

/**
 * 收藏夹接口
 */
public interface FavorApi {

    /**
     * 创建或修改收藏夹
     *
     * @param id     收藏夹 id, 创建时为 0
     * @param action "put" 创建, "post" 修改
     * @param params {name, status} 的 json
     * @return 收藏夹 id
     */
    @FormUrlEncoded
    @POST("app/favor/bucket")
    Observable<ResultModel<Long>> saveBucket(@Field("id") long id, @Field("action") String action, @Field("params") String params);

    /**
     * 删除收藏夹及其中的收藏
     *
     * @param action "delete"
     */
    @FormUrlEncoded
    @POST("app/favor/bucket")
    Observable<ResultModel<Long>> deleteFavor(@Field("id") long id, @Field("action") String action, @Field("params") String params);

    /**
     * 用户的收藏夹列表
     *
     * @param uid 用户 id, 0 为当前用户
     */
    @GET("app/favor/buckets")
    Observable<ResultModel<ArrayList<FavorBucketBean>>> getBuckets(@Query("uid") long uid);
}
