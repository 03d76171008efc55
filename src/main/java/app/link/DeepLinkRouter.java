/*
 * Routes in-app link URLs to screens. handleRoute tests the url against a fixed sequence of path
 * patterns and string checks, and the first branch that fits launches a topic, user, post,
 * data-view or web page and returns true; a url that fits none returns false. Routes that need the
 * signed-in user pass through UserAuthorizeActivity.checkLoggedIn, whose callbacks are the static
 * open* helpers that re-check the token and build list descriptors from its uid. Data-view routes
 * read ConfigCache first and otherwise fetch from ApiService, opening the result on the main
 * thread and saving it under the same key for later calls.
 */
package app.link;

import android.content.Context;
import android.net.Uri;

import app.api.ApiService;
import app.net.rx.BaseObserver;
import app.navigation.PageFragmentFactory;
import app.support.ConfigCache;
import app.user.UserManager;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.bean.user.UserToken;
import cn.quavatro.core.bean.view.DataViewBean;
import cn.quavatro.ui.FragmentHandlerActivity;

import common.ToastUtils;

import router.ClickListeners;

import util.UriParams;

import web.WebPageLauncher;

import logging.ErrorReporter;

import app.net.RxHttp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import smo.edian.yulu.ui.common.CommonActivity;
import smo.edian.yulu.ui.common.CommonDataMultipleTabActivity;
import smo.edian.yulu.ui.common.CommonDataViewActivity;
import smo.edian.yulu.ui.detail.DetailPagerActivity;
import smo.edian.yulu.ui.publish.PublishPostsActivity;
import smo.edian.yulu.ui.topic.TopicActivty;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;
import smo.edian.yulu.ui.user.common.page.UserEditPageFragment;
import smo.edian.yulu.ui.user.favor.UserFavorActivity;
import smo.edian.yulu.ui.user.history.LookHistoryActivity;
import smo.edian.yulu.ui.user.profile.UserProfileActivity;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DeepLinkRouter extends ClickListeners.UrlHandler {

    /**
     * The {0,} quantifier lets the id part be empty, so the captured group may hold no digits;
     * every handler that parses such a group does so inside a try block and falls back when
     * parsing fails.
     */
    public static final String topicDetailPath = "/posts/topic/(\\d{0,})";
    public static final String topicPath = "/posts/topic";
    public static final String postDetailPath = "/posts/(\\d+)";
    public static final String postPublishPath = "/posts/publish";

    public static final String userProfilePath = "/user/profile/(\\d{0,})";
    public static final String userEditPath = "/user/edit";
    public static final String userFansPath = "/user/fans/(\\d{0,})";
    public static final String userFollowPath = "/user/follow/(\\d{0,})";
    /**
     * The trailing "/?" makes the final slash optional, so both "/user/posts" and "/user/posts/"
     * fit this pattern.
     */
    public static final String userPostsPath = "/user/posts/?";
    public static final String userFavorPath = "/user/favor";
    public static final String userLikePath = "/user/like";
    public static final String userLookPath = "/user/look";


    public static final String appointmentPath = "/view/appointment";

    public static Uri parseUri(String url) {
        if (null == url) {
            return Uri.parse("http://site.example");
        }
        if (url.startsWith("/")) {
            return Uri.parse("xqqm://view" + url);
        }
        return Uri.parse(url);
    }

    @Override
    public boolean handleRoute(Context context, Object obj, String url, boolean loggedIn) {
        //////////////////////// 话题相关 //////////////////////////////
        if (matches(topicDetailPath, url) || matches(topicPath, url)) {
            // tid stays 0 unless parsing succeeds, so a bare "/posts/topic" or a group that is not
            // a number ends in the topic list below instead of a topic page.
            long tid = 0;
            try {
                // The detail pattern is used even when only topicPath matched; the fallback "0" is
                // the text parsed when no id is captured, and a failed parse is swallowed.
                long topicId = Long.parseLong(extractGroup(url, topicDetailPath, "0"));
                if (topicId > 0) {
                    TopicActivty.startTopicPage(context, topicId);
                }
                tid = topicId;
            } catch (Exception ignored) {
            }
            if (tid < 1) {
                CommonDataViewActivity.start(context, null, new DataViewBean(
                        "posts_topic", "热门主题"
                        , "app/lists/topic?view=all"
                        , new int[]{111, 10, 30}
                        , false, true, false, 1, false
                        , "主题走丢了～", "我是有底线的", 1));
            }
            return true;
        }
        /////////////////////////// 用户相关 ///////////////////////////

        else if (matches(userProfilePath, url)) {
            try {
                // With no id in the path, the current user's id from UserManager is the fallback,
                // so "/user/profile/" opens the signed-in user's own profile.
                UserProfileActivity.start(context, Long.parseLong(extractGroup(url, userProfilePath, "" + UserManager.getInstance().getUserId())));
            } catch (Exception ignored) {
            }
            return true;
        } else if (matches(userEditPath, url)) {
            // checkLoggedIn runs the lambda with a token; openUserEdit still checks that token, so
            // an invalid one opens nothing.
            UserAuthorizeActivity.checkLoggedIn(context, token -> openUserEdit(context, token));
            return true;
        } else if (matches(userPostsPath, url)) {
            UserAuthorizeActivity.checkLoggedIn(context, token -> openUserPosts(context, token));
            return true;
        } else if (matches(userFavorPath, url)) {
            // Unlike the neighbouring routes, favourites only test the current login state and
            // show a toast, without entering the login flow.
            if (UserManager.getInstance().isLoggedIn()) {
                UserFavorActivity.start(context);
            } else {
                ToastUtils.showToastShort("请登陆后操作!");
            }
            return true;
        } else if (matches(userLikePath, url)) {
            UserAuthorizeActivity.checkLoggedIn(context, token -> openUserLikes(context, token));
            return true;
        } else if (matches(userLookPath, url)) {
            UserAuthorizeActivity.checkLoggedIn(context, token -> openLookHistory(context, token));
            return true;
        } else if (matches(userFansPath, url)) {
            try {
                // A positive id shows that user's fans by id; 0 or an empty group falls to the
                // login flow, which lists the signed-in user's fans through token.getUid(). Parse
                // failures are sent to ErrorReporter.
                long userId = Long.parseLong(extractGroup(url, userFansPath, "0"));
                if (userId > 0) {
                    CommonDataViewActivity.start(context, null, new DataViewBean(
                            "user_fans", "粉丝列表"
                            , "app/lists/user_profile?view=fans&id=" + userId
                            , new int[]{113, 10}
                            , false, true, false, 1, false
                            , "木有粉丝关注哦", "我是有底线的", 1));
                } else {
                    UserAuthorizeActivity.checkLoggedIn(context, token -> openUserFans(context, token));
                }
            } catch (Exception e) {
                ErrorReporter.report(e.getLocalizedMessage(), e);
            }
            return true;
        } else if (matches(userFollowPath, url)) {
            try {
                // Same split as the fans route: a positive id lists whom that user follows,
                // otherwise the signed-in user's list is shown after login; failures here are
                // ignored.
                long userId = Long.parseLong(extractGroup(url, userFollowPath, "0"));
                if (userId > 0) {
                    CommonDataViewActivity.start(context, null, new DataViewBean(
                            "user_follow", "关注列表"
                            , "app/lists/user_profile?view=follow&id=" + userId
                            , new int[]{113, 10}
                            , false, true, false, 1, false
                            , "没有关注其他用户", "我是有底线的", 1));
                } else {
                    UserAuthorizeActivity.checkLoggedIn(context, token -> openUserFollow(context, token));
                }
            } catch (Exception ignored) {
            }
            return true;
        }
        ///////////////////// 动态相关 ////////////////////////
        else if (matches(postDetailPath, url)) {
            // Relative urls get the same prefix parseUri uses so that getQueryParameter can read
            // "p"; null is not handled here because this branch is only reached for a url that
            // matched.
            Uri params = Uri.parse(url.startsWith("/") ? "xqqm://view" + url : url);
            String fromScp = params.getQueryParameter("p");
            if (fromScp != null) {
                try {
                    // The value is decoded once more with URLDecoder; if that throws, fromScp
                    // becomes null and the post still opens without it.
                    fromScp = URLDecoder.decode(fromScp, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    fromScp = null;
                }
            }
            try {
                // The last argument is a plain substring test on the whole url, so "comment=1"
                // anywhere in it, query or path, yields true.
                DetailPagerActivity.startById(context, null, Long.parseLong(extractGroup(url, postDetailPath, "0")), fromScp, url.contains("comment=1"));
            } catch (Exception ignored) {
            }
            return true;
        } else if (matches(postPublishPath, url)) {
            Uri params = Uri.parse(url.startsWith("/") ? "xqqm://view" + url : url);
            String fromScp = params.getQueryParameter("p");
            PublishPostsActivity.start(context, fromScp);
            return true;
        }
        ///////////////////////////// DataView 相关 ///////////////////////////

        else if (url.contains("/page/view.html")) {
            // 加载单个View
            Uri uri = parseUri(url);
            long viewId = UriParams.getLong(uri, "id", 0);
            // Caching stays on unless the cache parameter is present and not exactly "true";
            // "cache=false" or "cache=1" both force a network fetch.
            boolean cache = "true".equals(UriParams.getString(uri, "cache", "true"));
            // A missing or non-positive id still returns true, so the link counts as handled even
            // though nothing opens.
            if (viewId < 1) {
                return true;
            }
            if (cache) {
                try {
                    // Entries are keyed per id, for example id 42 gives "data_view_42"; an entry
                    // that is absent, invalid or throws on read falls through to the network
                    // request.
                    DataViewBean viewCache = ConfigCache.getInstance().getValueOr("data_view_" + viewId, null);
                    if (viewCache != null && (viewCache.isValid())) {
                        CommonDataViewActivity.start(context, viewCache.getName(), viewCache);
                        return true;
                    }
                } catch (Exception ignored) {

                }
            }
            // The request runs on the io scheduler and its callbacks on the main thread, where
            // activities are started and toasts shown; handleRoute returns true before any
            // response arrives.
            RxHttp.create(ApiService.class).fetchDataView("" + viewId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResultModel<DataViewBean>>() {
                        @Override
                        public void onNext(ResultModel<DataViewBean> value) {
                            // Only code 0 with valid data opens the view and refreshes the cache;
                            // any other reply shows its message, and the "" prefix turns a null
                            // message into the text "null".
                            if (value.getCode() == 0 && value.getData() != null && value.getData().isValid()) {
                                CommonDataViewActivity.start(context, value.getData().getName(), value.getData());
                                ConfigCache.getInstance().saveWithTimeout("data_view_" + viewId, value.getData(), 0);
                            } else {
                                ToastUtils.showToast("" + value.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast("获取View信息失败,请重试!");
                        }
                    });
            return true;
        } else if (url.contains("/page/views.html")) {
            // 加载多个View
            Uri uri = parseUri(url);
            long viewId = UriParams.getLong(uri, "id", 0);
            String title = UriParams.getString(uri, "title", "");
            boolean isTab = "true".equals(UriParams.getString(uri, "tab", ""));
            // Same caching rule as the single-view route, with the list stored under "data_views_"
            // plus the id.
            boolean cache = "true".equals(UriParams.getString(uri, "cache", "true"));
            if (viewId < 1) {
                return true;
            }
            if (cache) {
                try {
                    ArrayList<DataViewBean> viewsCache = ConfigCache.getInstance().getValueOr("data_views_" + viewId, null);
                    // An empty cached list counts as a miss, so a fresh list is fetched.
                    if (viewsCache != null && viewsCache.size() > 0) {
                        openDataViews(context, title, viewsCache, isTab);
                        return true;
                    }
                } catch (Exception ignored) {

                }
            }
            RxHttp.create(ApiService.class).fetchDataViews("" + viewId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResultModel<ArrayList<DataViewBean>>>() {
                        @Override
                        public void onNext(ResultModel<ArrayList<DataViewBean>> value) {
                            // A successful reply must carry at least one view; an empty list is
                            // reported through the message toast instead of being opened or
                            // cached.
                            if (value.getCode() == 0 && value.getData() != null && value.getData().size() > 0) {
                                openDataViews(context, title, value.getData(), isTab);
                                ConfigCache.getInstance().saveWithTimeout("data_views_" + viewId, value.getData(), 0);
                            } else {
                                ToastUtils.showToast("" + value.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast("获取Views信息失败,请重试!");
                        }
                    });
            return true;
        } else if (matches(appointmentPath, url)) {
            // Opens a fixed web page with a fixed title; nothing from the url is passed along.
            WebPageLauncher.openPage(context
                    , "https://cdn.example/app/view/appointment.html"
                    , "社区公约");
            return true;
        } else {
            // Returning false tells the caller this router did not take the link.
            return false;
        }
    }

    /**
     * Null or empty lists open nothing; two or more open the tabbed screen at index 0, and exactly
     * one opens the single-view screen, unless that element is null.
     */
    public void openDataViews(Context context, String title, ArrayList<DataViewBean> dataViews, boolean isTab) {
        if (dataViews == null || dataViews.size() < 1) {
            return;
        }
        if (dataViews.size() > 1) {
            CommonDataMultipleTabActivity.start(context, dataViews, 0);
        } else if (dataViews.get(0) != null) {
            DataViewBean dataViewBean = dataViews.get(0);
            CommonDataViewActivity.start(context, dataViewBean.getName(), dataViewBean);
        }
    }

    @Override
    public boolean handleFallback(Context context, Object obj, String url, String source, String params) {
        // Returns false for every url, so no fallback link is taken by this router.
        return false;
    }

    /**
     * Each open* helper is static and takes the token from checkLoggedIn; a null or invalid token
     * means no screen opens. This one starts the shared fragment host with the edit fragment named
     * by its simple class name.
     */
    public static void openUserEdit(Context context, UserToken token) {
        if (token != null && token.isValid()) {
            FragmentHandlerActivity.start(context, PageFragmentFactory.class, UserEditPageFragment.class.getSimpleName(), null, null, CommonActivity.class);
        }
    }

    public static void openUserPosts(Context context, UserToken token) {
        if (token != null && token.isValid()) {
            // The list descriptor embeds token.getUid() in the request path, so the list always
            // belongs to the signed-in user.
            CommonDataViewActivity.start(context, null, new DataViewBean(
                    "user_posts", "我的投稿"
                    , "app/lists/user?view=posts&id=" + token.getUid()
                    , new int[]{101, 102, 103, 10}
                    , false, true, true, 1, false
                    , "快让他发个心情给大家助助兴", "到底了，没有更多了～", 1));
        }
    }

    public static void openUserLikes(Context context, UserToken token) {
        if (token != null && token.isValid()) {
            CommonDataViewActivity.start(context, null, new DataViewBean(
                    "user_like", "点赞喜欢"
                    , "app/lists/user?view=like&id=" + token.getUid()
                    , new int[]{101, 102, 103, 10}
                    , false, true, true, 1, false
                    , "还没赞过动态呢", "到底了，没有更多了～", 1));
        }
    }

    public static void openLookHistory(Context context, UserToken token) {
        if (token != null && token.isValid()) {
            // Opens the local history screen; the token only gates entry and its uid is not used.
            LookHistoryActivity.start(context);
        }
    }

    public static void openUserFans(Context context, UserToken token) {
        if (token != null && token.isValid()) {
            // Same descriptor as the fans list built for a positive id in handleRoute, but with
            // the uid taken from the token.
            CommonDataViewActivity.start(context, null, new DataViewBean(
                    "user_fans", "粉丝列表"
                    , "app/lists/user_profile?view=fans&id=" + token.getUid()
                    , new int[]{113, 10}
                    , false, true, false, 1, false
                    , "木有粉丝关注哦", "我是有底线的", 1));
        }
    }

    public static void openUserFollow(Context context, UserToken token) {
        if (token != null && token.isValid()) {
            // Mirrors the follow list built in handleRoute, using the signed-in user's uid instead
            // of an id from the url.
            CommonDataViewActivity.start(context, null, new DataViewBean(
                    "user_follow", "关注列表"
                    , "app/lists/user_profile?view=follow&id=" + token.getUid()
                    , new int[]{113, 10}
                    , false, true, false, 1, false
                    , "没有关注其他用户", "我是有底线的", 1));
        }
    }
}
