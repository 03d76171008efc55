package api;

import cn.quavatro.core.bean.ResultModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 评论的操作接口
 */
public interface CommentApi {

    /**
     * 对一条评论执行操作
     *
     * @param module 评论所属模块, 如 "posts"
     * @param cid    评论 id
     * @param action like, unlike, report 或 delete
     * @param value  举报理由, 其余操作为空
     */
    @FormUrlEncoded
    @POST("app/comment/action")
    Observable<ResultModel<String>> toggleLike(@Field("module") String module, @Field("cid") long cid, @Field("action") String action, @Field("value") String value);
}
