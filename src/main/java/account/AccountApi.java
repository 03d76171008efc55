package account;

import cn.quavatro.core.bean.ResultModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AccountApi {

    /**
     * 手机号是否已注册: code 0 已注册, 1 未注册
     */
    @FormUrlEncoded
    @POST("common/authorize/check_phone")
    Observable<ResultModel<String>> checkPhone(@Field("phone") String phone);
}
