/*
 * An OkHttp interceptor for requests whose URL matches an enabled rule's host or CDN host. A
 * matching request either goes to the CDN host unsigned (a GET carrying cdn=true) or gets the
 * shared headers, a timestamp and a hash-based signature. Successful responses may then be
 * decrypted with a key built from a digest of an app asset. The constructor fills the rule list
 * and the shared header map, and intercept reads both. findRule chooses the rule, shouldSign
 * decides whether to sign, and decryptResponse caches asset digests in patternCache. Requests with
 * no matching rule only have their URL separators decoded.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;

import cn.quavatro.core.BaseApplication;
import cn.quavatro.core.bean.user.UserToken;

import app.AppContext;

import app.support.ServiceLocator;

import app.device.DeviceIdProvider;

import app.util.AesUtils;
import app.util.AppInfoUtils;
import app.util.CryptoHash;
import app.util.DensityUtils;

import app.rule.UrlRule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiInterceptor implements Interceptor {

    /**
     * Kept in insertion order, and findRule returns the first match, so earlier rules win when
     * hosts overlap. The constructor and addRule add only enabled, non-null rules.
     */
    public final List<UrlRule> rules = new ArrayList<>();
    /**
     * Added to every signed request. It is filled once in the constructor, and intercept refills
     * "uuid" when it is empty.
     */
    public final HashMap<String, String> headers = new HashMap<>();
    /**
     * Maps a key asset name to the digest of that asset's contents, so the asset is read again
     * only while no non-empty digest has been stored.
     */
    public final Map<String, String> patternCache = new ConcurrentHashMap<>();

    /**
     * A null array is ignored, and null or disabled entries are skipped. The header values are
     * computed once here from the application context.
     */
    public ApiInterceptor(UrlRule... rules) {

        //添加基础规则
        if (rules != null && rules.length > 0) {
            for (int i = 0, l = rules.length; i < l; i++) {
                if (rules[i] != null && rules[i].isEnabled()) {
                    this.rules.add(rules[i]);
                }
            }
        }
        //添加请求头设置
        Context context = AppContext.get();
        this.headers.put("User-Agent", DensityUtils.getUserAgent(context));
        this.headers.put("uuid", this.getDeviceUuid());
        // The "" + prefix turns a null version or channel into the text "null", and that text is
        // then also part of the signed string.
        this.headers.put("ver", "" + AppInfoUtils.getVersion(context, null));
        this.headers.put("channel", "" + AppInfoUtils.getMetaData(context, "UMENG_CHANNEL"));
    }

    /**
     * Null or disabled rules are ignored, and this is returned so calls can be chained.
     */
    public final ApiInterceptor addRule(UrlRule rule) {
        if (rule != null && rule.isEnabled()) {
            this.rules.add(rule);
        }
        return this;
    }

    /**
     * Returns "" instead of null, so the header map never holds null and the signature gets an
     * empty uuid segment.
     */
    public final String getDeviceUuid() {
        String uuid = ServiceLocator.get(DeviceIdProvider.class).getDeviceId(AppContext.get());
        return uuid != null ? uuid : "";
    }

    /**
     * Matches by case-insensitive substring, lowercasing both the URL and each host. A rule
     * matches if either its host or its CDN host occurs anywhere in the URL.
     */
    public final UrlRule findRule(String url) {
        if (url == null || this.rules == null || this.rules.size() < 1) {
            return null;
        }
        url = url.toLowerCase();
        for (UrlRule rule : rules) {
            if (rule.isEnabled() && rule.isEnabled() && ((rule.getHost() != null && url.contains(rule.getHost().toLowerCase())) || (rule.getCdnHost() != null && url.contains(rule.getCdnHost().toLowerCase())))) {
                return rule;
            }
        }
        return null;
    }

    /**
     * Returns false only when the host and CDN host are both set and differ, and the URL contains
     * the CDN host. This check is case-sensitive, unlike findRule. A null rule or URL yields true.
     */
    public final boolean shouldSign(UrlRule rule, String url) {
        return rule == null ||
                url == null ||
                rule.getHost() == null ||
                rule.getCdnHost() == null ||
                TextUtils.equals(rule.getHost(), rule.getCdnHost()) ||
                !url.contains(rule.getCdnHost());
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        long offset = 0;
        String sign = "";
        String token;

        //重新构建请求
        Request request = chain.request();
        // The decoded URL is the one sent onward, even when no rule matches.
        String url = decodeUrlSeparators(request.url().toString());
        Request.Builder requestBuilder = chain.request().newBuilder();

        //设置请求头
        UrlRule rule = this.findRule(url);
        if (rule == null) {
            // With no rule, no headers are added and the response is returned without decryption.
            return chain.proceed(requestBuilder.url(url).build());
        }
        boolean isSign;
        // The cdn=true marker may appear anywhere in the URL. replace is case-sensitive and
        // rewrites every occurrence of the host.
        if ("GET".equalsIgnoreCase(request.method()) && url.contains("cdn=true") && rule.getCdnHost() != null && !rule.getCdnHost().isEmpty()) {
            //改写请求
            isSign = false;
            url = url.replace(rule.getHost(), rule.getCdnHost());
        } else {
            isSign = this.shouldSign(rule, url);
        }
        if (isSign) {
            token = "";
            String uuid = headers.get("uuid");
            // Retries the device id when it was empty at construction, and stores it so later
            // calls reuse it.
            if (TextUtils.isEmpty(uuid)) {
                headers.put("uuid", uuid = this.getDeviceUuid());
            }
            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
            // The timestamp is in Unix seconds and is sent as "t".
            offset = System.currentTimeMillis() / 1000;
            // A token is used only when the rule requires one and the stored user token is valid.
            // Otherwise it stays "", so the signed string starts with "&".
            UserToken user = rule.isTokenRequired() ? BaseApplication.getInstance().getInitializer().getUserToken() : null;
            if (user != null && user.isValid()) {
                token = user.getToken();
            }
            // For example, token "", uuid "u1", channel "c" and offset 1000 give "&u1&c&1000".
            sign = token
                    + "&" + uuid
                    + "&" + headers.get("channel")
                    + "&" + offset;
            sign = CryptoHash.hash(sign);
            // Keeps characters 3 to 15, 13 in all, so the hash must be at least 16 characters
            // long.
            sign = sign.substring(3, 16);
            // For the eddata pattern, decryptResponse reads "sign" and "t" back from this request.
            requestBuilder.addHeader("t", "" + offset)
                    .addHeader("sign", "" + sign)
                    .addHeader("sesid", "" + token);
            // Rule headers are added after the shared ones. addHeader appends, so a repeated name
            // sends two values instead of replacing one.
            if (rule.getHeaders() != null && rule.getHeaders().size() > 0) {
                for (Map.Entry<String, String> entry : rule.getHeaders().entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        } else {
            // Unsigned requests, meaning CDN rewrites and URLs already on the CDN host, are sent
            // without cookies.
            requestBuilder.removeHeader("Cookie");
        }
        request = requestBuilder.url(url).build();
        Response response = chain.proceed(request);

        //返回结果解码
        return decryptResponse(rule.getKeyAsset(), request, response);
    }

    /**
     * Lets a missing header add an empty segment to a key string instead of the text "null".
     */
    public final String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Turns %2F into / before the first query separator, literal ? or %3F. When %3F comes before
     * any literal ?, the first ? becomes & and the first %3F becomes ?. For example,
     * "h/a%2Fb%3Fx=1?y=2" becomes "h/a/b%3Fx=1?y=2" and then "h/a/b?x=1&y=2".
     */
    public final String decodeUrlSeparators(String url) {
        int query = url.indexOf('?');
        int encodedQuery = url.indexOf("%3F");
        int encodedSlash = url.indexOf("%2F");
        // Takes the earlier of the two separators, or whichever one exists. With neither present
        // the boundary is -1, so no %2F is decoded.
        int separatorBoundary = query > 0 && encodedQuery > 0
                ? Math.min(query, encodedQuery)
                : (query > 0 ? query : encodedQuery);
        while (encodedSlash > 0 && encodedSlash < separatorBoundary) {
            url = url.replaceFirst("%2F", "/");
            // Each replacement shortens the string by 2, so the boundary moves left to stay on the
            // same separator.
            separatorBoundary -= 2;
            encodedSlash = url.indexOf("%2F");
        }
        if (encodedQuery > 0 && (query < 0 || encodedQuery < query)) {
            // replaceFirst takes a regex, so the literal ? must be escaped.
            url = url.replaceFirst("\\?", "&").replaceFirst("%3F", "?");
        }
        return url;
    }

    /**
     * Decrypts only successful responses whose X-Data-Pattern is eddata or quavatro in any case, and
     * only when the rule names a key asset. The asset digest is cached per name; a failed read is
     * not cached and is retried next time.
     */
    public final Response decryptResponse(String token, Request request, Response response) throws IOException {
        if (!TextUtils.isEmpty(token) && response != null && response.isSuccessful()) {
            String error = "";
            // A missing header gives "", which matches neither pattern.
            String pattern = response.header("X-Data-Pattern", error);
            String code = patternCache.get(token);
            // On a cache miss the asset is read. A failed read leaves code null and nothing is
            // cached.
            if (code == null || code.isEmpty()) {
                try {
                    code = CryptoHash.fromStream(AppContext.get().getAssets().open(token));
                } catch (IOException ignore) {

                }
                if (!TextUtils.isEmpty(code)) {
                    patternCache.put(token, code);
                }
            }
            // The pattern is compared ignoring case here, but the branches below compare it
            // exactly. A header such as "EdData" therefore leaves the body undecrypted but still
            // trimmed and rebuilt.
            if (!TextUtils.isEmpty(code) && ("eddata".equalsIgnoreCase(pattern) || "quavatro".equalsIgnoreCase(pattern))) {
                ResponseBody body = response.body();
                // string() consumes the body, so a new body has to be built below even when
                // nothing is decrypted.
                String data = body != null ? body.string() : null;
                // Text that contains "{" is kept as it is, without decryption.
                if (data == null || data.contains("{")) {
                } else {
                    // For example, pattern "eddata" and code "abc" give "eddata_abc_".
                    String keyBase = pattern + "_" + code + "_";
                    if ("eddata".equals(pattern)) {
                        // The first argument comes from a hash over the request's own sign and t
                        // (characters 8 to 23). The second comes from a hash over the response's
                        // X-Data-Sign and X-Data-T (characters 10 to 25).
                        String keyBaseHeader = keyBase + nullToEmpty(request.header("sign"))
                                + "_" + nullToEmpty(request.header("t"));
                        String keyToken = keyBase + nullToEmpty(response.header("X-Data-Sign"))
                                + "_" + nullToEmpty(response.header("X-Data-T"));
                        data = AesUtils.decrypt(
                                data,
                                CryptoHash.hash(keyBaseHeader).substring(8, 24),
                                CryptoHash.hash(keyToken).substring(10, 26)
                        );
                    } else if ("quavatro".equals(pattern)) {
                        // Only response headers are used here. The first argument is characters 14
                        // to 29 of this hash, and the second is characters 16 to 31 of a hash over
                        // the base plus this hash, so the hash needs at least 32 characters.
                        String keyBaseToken = keyBase + nullToEmpty(response.header("X-Data-Sign"))
                                + "_" + nullToEmpty(response.header("X-Data-T"));
                        String key = CryptoHash.hash(keyBaseToken);
                        data = AesUtils.decrypt(
                                data,
                                key.substring(14, 30),
                                CryptoHash.hash(keyBase + key).substring(16, 32)
                        );
                    }
                }
                // The content type is kept. The text is trimmed, and a null result becomes "".
                response = response.newBuilder().body(ResponseBody.create(body.contentType(), data != null ? data.trim() : error)).build();
            }
        }
        return response;
    }
}
