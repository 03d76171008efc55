package api;

import cn.quavatro.core.bean.ResultModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import smo.edian.yulu.module.bean.user.UserDetailBean;

public interface UserService {

    /**
     * 用户资料, id 小于 1 时为当前登录用户
     */
    @GET("app/user/detail")
    Observable<ResultModel<UserDetailBean>> getUserDetail(@Query("id") long id);
}
