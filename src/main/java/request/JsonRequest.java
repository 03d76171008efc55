package request;

import cn.quavatro.core.bean.ResultModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface JsonRequest {

    /**
     * 更新当前用户资料, data 为 {avatar|name|intro|sex} 的 JSON: code 1 昵称已存在
     */
    @FormUrlEncoded
    @POST("app/user/update")
    Observable<ResultModel<String>> json(@Field("data") String data);
}
