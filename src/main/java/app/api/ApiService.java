/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method maps to one request.
 * Relative paths resolve against the Retrofit base URL, and a @Url argument replaces it.
 * @FormUrlEncoded POSTs send @Field values in the body, while @Query values go into the URL.
 * Methods returning Observable only run when subscribed. Methods returning Call are run by the
 * caller with execute or enqueue. Most responses arrive wrapped in ResultModel, whose data type is
 * the generic argument. The two paged-list methods return ResultItemsModel instead.
 */
package app.api;

import update.UpdateInfo;

import cn.quavatro.core.bean.ResultItemsModel;
import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.bean.common.ImageBean;
import cn.quavatro.core.bean.core.SplashBean;
import cn.quavatro.core.bean.core.StoreDataResult;
import cn.quavatro.core.bean.core.UploadConfig;
import cn.quavatro.core.bean.user.UserRule;
import cn.quavatro.core.bean.user.UserToken;
import cn.quavatro.core.bean.view.DataViewBean;

import smo.edian.yulu.module.bean.subject.SubjectItemBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * GET with no arguments; any session identification must come from headers or cookies added
     * outside this interface.
     */
    @GET("common/authorize/logout")
    Observable<ResultModel<String>> logout();

    /**
     * Java parameter names differ from the wire names: sign is sent as "source", phone as "no",
     * and type as its decimal text.
     */
    @FormUrlEncoded
    @POST("common/authorize/app_send_code")
    Observable<ResultModel<String>> sendLoginCode(@Field("source") String sign, @Field("no") String phone, @Field("type") int type);


    /**
     * module fills one path segment, so module "app" posts to app/config/check_ver; the response
     * maps string keys to string values.
     */
    @FormUrlEncoded
    @POST("{module}/config/check_ver")
    Call<ResultModel<Map<String, String>>> checkConfigVersion(@Path("module") String module, @Field("vers") String vers);

    /**
     * app is sent as form field "did" and the long id as "uid", the same "did" naming that
     * registerPushToken uses.
     */
    @FormUrlEncoded
    @POST("common/push/unregister")
    Observable<ResultModel<String>> deletePushToken(@Field("did") int app, @Field("uid") long id);

    /**
     * Both path values are URL-encoded by Retrofit's default, so a slash inside key is escaped
     * rather than adding a segment; module "app", key "x", vers "3" requests app/config/x?v=3.
     */
    @GET("{module}/config/{key}")
    Call<ResultModel<String>> fetchModuleConfig(@Path("module") String module, @Path("key") String key, @Query("v") String vers);

    /**
     * Several ids travel as one string in the single field "id"; the result is a list, unlike
     * fetchDataView, which posts to data_view and returns one bean.
     */
    @FormUrlEncoded
    @POST("common/config/data_views")
    Observable<ResultModel<ArrayList<DataViewBean>>> fetchDataViews(@Field("id") String ids);

    /**
     * Same form field name as checkConfigVersion, but a fixed common path and a map whose values
     * parse as Long.
     */
    @FormUrlEncoded
    @POST("common/obb/check_ver")
    Call<ResultModel<Map<String, Long>>> checkObbVersion(@Field("vers") String vers);

    /**
     * 发表动态, 返回新动态的 id
     *
     * @param text   文字内容
     * @param cover  封面图片地址
     * @param tid    主题 id, 没有主题时为 0
     * @param type   动态类型
     * @param layout 图片排版提示, 没有图片时为 -1
     * @param icons  图片 Icon 列表的 json
     * @param video  视频参数
     * @param param  附加参数
     */
    @FormUrlEncoded
    @POST("app/posts/publish")
    Observable<ResultModel<Long>> publishPosts(@Field("text") String text, @Field("cover") String cover, @Field("tid") long tid, @Field("type") int type,
                                               @Field("layout") int layout, @Field("icons") String icons, @Field("video") String video, @Field("param") String param);

    /**
     * 创建专题
     */
    @FormUrlEncoded
    @POST("app/subject/publish")
    Observable<ResultModel<SubjectItemBean>> submit(@Field("name") String name, @Field("avatar") String avatar, @Field("text") String text, @Field("param") String param);


    /**
     * Twelve form fields; userId goes out as "fid", and the two booleans are sent as their text
     * form "true" or "false".
     */
    @FormUrlEncoded
    @POST("common/storage/register")
    Call<ResultModel<StoreDataResult>> registerStorage(@Field("url") String url, @Field("name") String name, @Field("md5") String md5, @Field("size") long size,
                                                       @Field("mime") String mime, @Field("params") String params, @Field("scene") String scene, @Field("bucket") String bucket,
                                                       @Field("key") String key, @Field("fid") long userId, @Field("keep") boolean keep, @Field("backup") boolean backup);

    /**
     * scene travels in the query string, for example common/upload/params?scene=avatar for scene
     * "avatar".
     */
    @GET("common/upload/params")
    Call<ResultModel<UploadConfig>> fetchUploadParams(@Query("scene") String scene);

    /**
     * Single-view variant of fetchDataViews, with the same "id" field name but a different path
     * and a single bean in the result.
     */
    @FormUrlEncoded
    @POST("common/config/data_view")
    Observable<ResultModel<DataViewBean>> fetchDataView(@Field("id") String id);

    /**
     * Sends a subset of registerStorage's fields: hash, name, owner as "fid" and the keep flag.
     */
    @FormUrlEncoded
    @POST("common/storage/preregister")
    Call<ResultModel<StoreDataResult>> preregisterStorage(@Field("md5") String md5, @Field("name") String name, @Field("fid") long userId, @Field("keep") boolean keep);

    /**
     * 获取用户鉴权
     */
    @FormUrlEncoded
    @POST("common/authorize/login")
    Observable<ResultModel<UserToken>> login(@Field("params") String params,
                                          @Query("device_info") String deviceInfo,
                                          @Query("os_version") String osVersion,
                                          @Query("network") String network);

    /**
     * The parameter names do not match the query keys: sdkVersion is sent as "type", showTime as
     * "time", and last as "id".
     */
    @GET("common/interstitial/android")
    Call<ResultModel<ImageBean>> fetchInterstitial(@Query("type") String sdkVersion, @Query("time") long showTime, @Query("id") long last);


    /**
     * The scene signature travels as the HTTP header "scene-sign", not as a form field; the reply
     * is a string-to-string map.
     */
    @FormUrlEncoded
    @POST("common/upload/aals_signed")
    Call<ResultModel<HashMap<String, String>>> requestAalsSignature(@Header("scene-sign") String sceneSign, @Field("key") String key, @Field("size") long size);

    /**
     * Counterpart of deletePushToken: app again goes out as "did", and the registration id as
     * "regid".
     */
    @FormUrlEncoded
    @POST("common/push/register")
    Observable<ResultModel<String>> registerPushToken(@Field("did") int app, @Field("type") String type, @Field("regid") String id);


    /**
     * The long version is sent as query "ver"; the reply's data is parsed into UpdateInfo.
     */
    @GET("common/update/android")
    Observable<ResultModel<UpdateInfo>> fetchAppUpdate(@Query("ver") long version);

    /**
     * 获取一页数据
     *
     * @param url        请求的链接
     * @param page       页码
     * @param name       名称
     * @param isFull     是否返回全部数据
     * @param order      排序
     * @param parameters 其他参数
     */
    @GET
    Observable<ResultItemsModel> fetchFeedItems(@Url String url,
                                             @Query("page") int page,
                                             @Query("base") String name,
                                             @Query("full") boolean isFull,
                                             @Query("order") int order,
                                             @Query("params") String parameters);

    /**
     * 获取一页数据
     *
     * @param path       请求的路径, 其中的参数值需已做 URL 编码
     * @param page       请求的页码
     * @param base       以那个为基础名称为key的数据
     * @param isFull     是否返回全部字段
     * @param order      返回数据的排序
     * @param parameters 请求的其他参数
     * @param uuid       请求参数 r 的值
     */
    @GET("{path}")
    Observable<ResultItemsModel> fetchPagedItems(@Path(value = "path", encoded = true) String path,
                                              @Query("page") int page,
                                              @Query("base") String base,
                                              @Query("full") boolean isFull,
                                              @Query("order") int order,
                                              @Query("params") String parameters,
                                              @Query("r") long uuid);


    /**
     * 用户登陆鉴权
     *
     * @param parameters 请求的参数
     */
    @FormUrlEncoded
    @POST("common/authorize/login_auth")
    Observable<ResultModel<String>> loginAuth(@Field("params") String parameters);

    /**
     * 请求加载数据
     */
    @GET("common/splash/android")
    Observable<ResultModel<ArrayList<SplashBean>>> fetchSplashes();


    /**
     * 请求用户规则
     */
    @GET("common/authorize/user_rules")
    Observable<ResultModel<UserRule>> fetchUserRules();


    /**
     * Uses the same "scene-sign" header as requestAalsSignature and sends only an "id" field.
     */
    @FormUrlEncoded
    @POST("common/upload/aals_register")
    Call<ResultModel<HashMap<String, String>>> registerAalsUpload(@Header("scene-sign") String sceneSign, @Field("id") String id);

    /**
     * taskId is posted as form field "task_id".
     */
    @FormUrlEncoded
    @POST("common/push/report")
    Observable<ResultModel<String>> reportPush(@Field("task_id") String taskId);

    /**
     * The refresh token is posted as "ref_token"; the reply carries a UserToken like login does.
     */
    @FormUrlEncoded
    @POST("common/authorize/update")
    Observable<ResultModel<UserToken>> refreshToken(@Field("ref_token") String token);

    /**
     * The scene signature goes in a header; the parameter named id is sent as field "uri" and hash
     * as "hash".
     */
    @FormUrlEncoded
    @POST("common/upload/awss3_param")
    Call<ResultModel<HashMap<String, String>>> requestAwsS3Params(@Header("scene-sign") String sceneSign,
                                                                                                                     @Field("hash") String hash, @Field("uri") String id);


    /**
     * cmd fills the last path segment, so cmd "report" posts to common/push/report, the same URL
     * reportPush uses but with a different field set.
     */
    @FormUrlEncoded
    @POST("common/push/{cmd}")
    Observable<ResultModel<String>> sendPushCommand(@Path("cmd") String cmd, @Field("type") String type, @Field("regid") String id, @Field("param") String parameter, @Field("data") String data);
}
