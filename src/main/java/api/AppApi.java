package api;

import cn.quavatro.core.bean.ResultModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AppApi {

    /**
     * 用户反馈
     *
     * @param type   反馈类型 0/1/2
     * @param device 设备信息
     */
    @FormUrlEncoded
    @POST("app/feedback")
    Observable<ResultModel<String>> feedback(@Field("type") int type, @Field("content") String content, @Field("email") String email, @Field("device") String device);
}
