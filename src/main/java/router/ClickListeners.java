/*
 * Routes links to modules. A lazily created singleton collects Entry modules from the application
 * when it is built, and onClick passes the String tag under R.id.url to open. open asks each
 * entry's handleRoute in order, then each entry's handleFallback with the query string and the
 * source's class name, and only then hands the url to the application. Every static getter returns
 * the same singleton, and openUrl, handle and navigate all call open. UrlHandler gives entries
 * path matching for in-app links.
 */
package router;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.user.UserManager;

import cn.quavatro.core.BaseApplication;

import smo.edian.yulu.R;

/**
 * 链接路由: 点击带有 R.id.url 标签的视图, 或直接打开一个链接时, 依次交给 Application 注册的模块处理,
 * 都不处理时网页链接由 Application 打开
 */
public class ClickListeners implements View.OnClickListener {

    /**
     * 应用内链接的前缀, 如 /user/look 即 xqqm://view/user/look
     */
    public static final String SCHEME_PREFIX = "xqqm://view";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ClickListeners instance;

    /**
     * Filled once in the constructor; the order is the priority, because open stops at the first
     * entry that returns true.
     */
    private final List<Entry> entries = new ArrayList<>();

    public ClickListeners() {
        BaseApplication application = BaseApplication.getInstance();
        // With no application instance at that moment, the list stays empty for the singleton's
        // whole life.
        if (application != null) {
            application.registerModules(entries);
        }
    }

    public static ClickListeners getInstance() {
        if (instance == null) {
            synchronized (ClickListeners.class) {
                if (instance == null) {
                    instance = new ClickListeners();
                }
            }
        }
        return instance;
    }

    public static View.OnClickListener getDefault() {
        return getInstance();
    }

    public static View.OnClickListener defaultListener() {
        return getInstance();
    }

    public static View.OnClickListener getEmptyListener() {
        return getInstance();
    }

    public static View.OnClickListener urlClickListener() {
        return getInstance();
    }

    public static View.OnClickListener getProfileListener() {
        return getInstance();
    }

    @Override
    public void onClick(View v) {
        Object url = v.getTag(R.id.url);
        if (url instanceof String) {
            open(v.getContext(), v, (String) url);
        }
    }

    /**
     * 打开链接
     *
     * @param source 发起者, 如被点击的视图或所在的页面
     * @return 是否有模块处理了该链接
     */
    public boolean open(Context context, Object source, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        // Read once per open, so every entry sees the same login state.
        boolean loggedIn = UserManager.getInstance().isLoggedIn();
        for (Entry entry : entries) {
            if (entry.handleRoute(context, source, url, loggedIn)) {
                return true;
            }
        }
        // Everything after the first '?', e.g. "/user/look?id=5&t=1" gives "id=5&t=1"; a url with
        // no '?' gives "".
        String params = url.contains("?") ? url.substring(url.indexOf('?') + 1) : "";
        String sourceName = source == null ? "" : source.getClass().getName();
        for (Entry entry : entries) {
            if (entry.handleFallback(context, source, url, sourceName, params)) {
                return true;
            }
        }
        // The last argument is true for urls starting with "http", which also covers "https".
        return BaseApplication.getInstance().handleUrl(context, url, url.startsWith("http"));
    }

    public boolean openUrl(Context context, Object source, String url) {
        return open(context, source, url);
    }

    public boolean handle(Context context, Object source, String url) {
        return open(context, source, url);
    }

    public boolean navigate(Context context, Object source, String url) {
        return open(context, source, url);
    }

    /**
     * 路由模块
     */
    public interface Entry {

        boolean handleRoute(Context context, Object source, String url, boolean loggedIn);

        boolean handleFallback(Context context, Object source, String url, String sourceName, String params);
    }

    /**
     * 按路径匹配应用内链接(以 / 开头或以 xqqm://view 开头)的路由模块
     */
    public abstract static class UrlHandler implements Entry {

        /**
         * 链接的路径(不含参数)是否完整匹配 pattern
         */
        public boolean matches(String pattern, String url) {
            String path = path(url);
            // Pattern.matches needs the whole path to match, e.g. "/user/\\d+" matches
            // "/user/12?x=1" because the query is stripped first.
            return path != null && Pattern.matches(pattern, path);
        }

        /**
         * @return pattern 第一组匹配的内容, 不匹配或为空时返回 def
         */
        public String extractGroup(String url, String pattern, String def) {
            String path = path(url);
            if (path == null) {
                return def;
            }
            Matcher matcher = Pattern.compile(pattern).matcher(path);
            // Example: pattern "/user/(\\d+)" on SCHEME_PREFIX + "/user/42" gives path "/user/42"
            // and returns "42"; a pattern with no group, or an empty group, returns def.
            if (matcher.matches() && matcher.groupCount() > 0 && !TextUtils.isEmpty(matcher.group(1))) {
                return matcher.group(1);
            }
            return def;
        }

        private static String path(String url) {
            if (url == null) {
                return null;
            }
            String path;
            if (url.startsWith("/")) {
                path = url;
            } else if (url.startsWith(SCHEME_PREFIX + "/")) {
                path = url.substring(SCHEME_PREFIX.length());
            } else {
                // Any other scheme, such as http, gives null, so matches is false and extractGroup
                // returns def.
                return null;
            }
            int end = path.indexOf('?');
            return end < 0 ? path : path.substring(0, end);
        }
    }
}
