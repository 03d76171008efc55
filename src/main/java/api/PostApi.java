package api;

import cn.quavatro.core.bean.ResultModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import smo.edian.yulu.module.bean.comment.CommentBean;

/**
 * 动态的操作与评论接口
 */
public interface PostApi {

    /**
     * 对一条动态执行操作
     *
     * @param cid    动态 id
     * @param action like, unlike, favor, unfavor, look, share, report, delete, update_topic,
     *               add_subject 或 remove_subject
     * @param value  收藏夹 id、举报理由、主题 id 或专题 id, 其余操作为空
     */
    @FormUrlEncoded
    @POST("app/posts/action")
    Observable<ResultModel<String>> submitAction(@Field("cid") long cid, @Field("action") String action, @Field("value") String value);

    /**
     * 上传本地排队的操作
     *
     * @param data 按操作名分组的动态 id, 如 {"like":[1,2],"look":[3]}
     */
    @FormUrlEncoded
    @POST("app/posts/actions")
    Observable<ResultModel<String>> uploadActions(@Field("data") String data);

    /**
     * 发表评论
     *
     * @param pid     动态 id
     * @param module  评论所属模块, 如 "posts"
     * @param content 评论内容
     * @param icon    图片 Icon 的 json, 没有图片时为空
     * @param reply   回复的评论 id, 直接评论动态时为 0
     */
    @FormUrlEncoded
    @POST("app/comment/post")
    Observable<ResultModel<CommentBean>> postComment(@Field("pid") long pid, @Field("module") String module, @Field("content") String content,
                                                     @Field("icon") String icon, @Field("reply") long reply);
}
