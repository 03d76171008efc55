/*
 * Extends the persistent jar so each successful store also pushes the host's cookies into the
 * WebView CookieManager on a ThreadHelper background task, keeping web views aligned with OkHttp
 * requests.
 */
package app.net.cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import app.api.Cache;

import app.support.ThreadHelper;

import java.util.Iterator;
import java.util.Map;

import logging.ErrorReporter;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class WebViewCookieJar extends PersistentCookieJar {

    public WebViewCookieJar(Cache cache, PatternFilter cookieFilter) {
        super(cache, cookieFilter);
    }

    /**
     * Only a store that returned true is synced; the map passed in from saveFromResponse is the
     * per-host map itself, read later on another thread.
     */
    @Override
    public boolean storeCookies(HttpUrl url, Map<String, Cookie> cookies) {
        boolean stored = super.storeCookies(url, cookies);
        if (stored) {
            ThreadHelper.getInstance().execute(() -> {
                syncToWebView(url, cookies);
            });
        }
        return stored;
    }

    /**
     * A null URL, empty host or null map is skipped before touching CookieManager.
     */
    public final void syncToWebView(HttpUrl url, Map<String, Cookie> cookies) {
        if (url == null || TextUtils.isEmpty(url.host()) || cookies == null) {
            return;
        }
        setWebViewCookies(url, cookies);
    }

    /**
     * 同步cookies到指定URL.
     *
     * @param url     需要同步的URL.
     * @param cookies 需要同步的cookies.
     */
    public void setWebViewCookies(@NonNull HttpUrl url, @NonNull Map<String, Cookie> cookies) {
        // Each cookie is set against the full URL in its Set-Cookie string form; any Throwable is
        // reported and ends the loop, skipping remaining cookies.
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            Iterator<Cookie> itCookie = cookies.values().iterator();
            while (itCookie.hasNext()) {
                Cookie cookie = itCookie.next();
                if (cookie == null) {
                    continue;
                }
                cookieManager.setCookie(url.toString(), cookie.toString());
            }
        } catch (Throwable e) {
            ErrorReporter.report("onSyncCookieToWebView", e);
        }
    }

}
