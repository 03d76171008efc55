package zb;

import cn.quavatro.core.bean.ResultModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import smo.edian.yulu.module.bean.topic.TopicItemBean;

/**
 * 主题接口
 */
public interface TopicApi {

    /**
     * 创建主题
     *
     * @param name   主题名称
     * @param avatar 主题头像地址
     * @param text   主题描述
     * @param param  附加参数
     */
    @FormUrlEncoded
    @POST("app/topic/publish")
    Observable<ResultModel<TopicItemBean>> publish(@Field("name") String name, @Field("avatar") String avatar, @Field("text") String text, @Field("param") String param);
}
