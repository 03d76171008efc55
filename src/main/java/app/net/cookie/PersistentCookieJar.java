/*
 * OkHttp cookie jar that keeps cookies per host in memory and persists them to a Cache as lists of
 * cookie strings under "cookie:" plus the host. saveFromResponse merges response cookies into the
 * host's map, first loading persisted ones for a host not yet in memory, and writes back only when
 * something changed. loadForRequest serves from memory or else from the cache, skipping expired
 * cookies and ones that do not match the URL. The optional PatternFilter decides which hosts take
 * part at all.
 */
package app.net.cookie;

import android.text.TextUtils;

import app.api.Cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import logging.ErrorReporter;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {
    /**
     * Host to (cookie name to cookie); keying by name means a cookie with the same name replaces
     * the older one regardless of path or domain.
     */
    public final ConcurrentHashMap<String, ConcurrentHashMap<String, Cookie>> cookieCache;
    public final Cache cache;
    public final PatternFilter cookieFilter;

    public PersistentCookieJar(Cache cache, PatternFilter cookieFilter) {
        cookieCache = new ConcurrentHashMap<>();
        this.cache = cache;
        this.cookieFilter = cookieFilter;
    }

    /**
     * Never returns null: a missing cache, URL or host, an empty stored list or a read or parse
     * failure all give an empty map. Each string is parsed against url, and strings Cookie.parse
     * rejects are dropped; errors are reported, not thrown.
     */
    public ConcurrentHashMap<String, Cookie> loadStoredCookies(HttpUrl url) {
        final ConcurrentHashMap<String, Cookie> cookieMap = new ConcurrentHashMap<>();
        if (cache == null || url == null || TextUtils.isEmpty(url.host())) {
            return cookieMap;
        }
        try {
            // The cast expects the list written by storeCookies; any other stored type raises
            // ClassCastException, which the catch below reports.
            ArrayList<String> cookies = (ArrayList<String>) cache.get("cookie:" + url.host());
            if (cookies != null && cookies.size() > 0) {
                Iterator<String> itCookie = cookies.iterator();
                while (itCookie.hasNext()) {
                    String cookieString = itCookie.next();
                    if (TextUtils.isEmpty(cookieString)) continue;
                    Cookie cookie = Cookie.parse(url, cookieString);
                    if (cookie != null) cookieMap.put(cookie.name(), cookie);
                }
            }
        } catch (Exception e) {
            ErrorReporter.report("获取本地Cookie出错", "" + e);
        }
        return cookieMap;
    }


    /**
     * Returns false without writing when a prerequisite is missing; otherwise replaces the host's
     * whole persisted list with the map's current cookies, and an empty map stores an empty list.
     */
    public boolean storeCookies(HttpUrl url, Map<String, Cookie> cookies) {
        if (cache == null || url == null || TextUtils.isEmpty(url.host()) || cookies == null) {
            return false;
        }
        ArrayList<String> stringCookies = new ArrayList<>();
        Iterator<Cookie> itCookies = cookies.values().iterator();
        while (itCookies.hasNext()) {
            Cookie cookie = itCookies.next();
            if (cookie == null) {
                continue;
            }
            stringCookies.add(cookie.toString());
        }
        if (cache != null) {
            cache.put("cookie:" + url.host(), stringCookies);
        }
        return true;
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        // A host the filter rejects gets no cookies, and storage is not read.
        if (url == null || TextUtils.isEmpty(url.host()) || (cookieFilter != null && !cookieFilter.matches(url.host()))) {
            return cookies;
        }
        Map<String, Cookie> cookieMap = cookieCache.get(url.host());
        // Storage is read for this request only; cookieCache is filled by saveFromResponse.
        if (cookieMap == null) {
            cookieMap = loadStoredCookies(url);
        }
        for (Cookie cookie : cookieMap.values()) {
            // Cookies that expired after being persisted are skipped here but stay in storage.
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) cookies.add(cookie);
        }
        return cookies;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (url != null && !TextUtils.isEmpty(url.host()) && cookies != null && (cookieFilter == null || cookieFilter.matches(url.host()))) {
            // A host not yet in memory starts from the cookies persisted for it.
            ConcurrentHashMap<String, Cookie> cookieMap = cookieCache.get(url.host());
            if (cookieMap == null) {
                ConcurrentHashMap<String, Cookie> storedMap = loadStoredCookies(url);
                // putIfAbsent settles two threads loading the same host: the map already installed
                // wins and the one just loaded is dropped.
                cookieMap = cookieCache.putIfAbsent(url.host(), storedMap);
                if (cookieMap == null) cookieMap = storedMap;
            }
            boolean updated = false;
            Iterator<Cookie> cookieIterator = cookies.iterator();
            while (cookieIterator.hasNext()) {
                Cookie cookie = cookieIterator.next();
                if (cookie == null) {
                    continue;
                }
                // A cookie whose value is the literal "deleted" removes that name instead of being
                // stored.
                if ("deleted".equals(cookie.value())) {
                    cookieMap.remove(cookie.name());
                } else {
                    Cookie loaded = cookieMap.get(cookie.name());
                    // Same name and same value count as unchanged even if expiry or other
                    // attributes differ, so nothing is replaced and no write is triggered.
                    if (loaded == null || !TextUtils.equals(loaded.value(), cookie.value())) {
                        cookieMap.put(cookie.name(), cookie);
                    } else {
                        continue;
                    }
                }
                updated = true;
            }
            // Persisting happens once per response, and only if some cookie was added, replaced or
            // removed.
            if (updated) {
                cookieCache.put(url.host(), cookieMap);
                // Stores for the same host are serialized by locking on its map.
                synchronized (cookieMap) {
                    storeCookies(url, cookieMap);
                }
            }
        }
    }


}
