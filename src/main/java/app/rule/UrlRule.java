package app.rule;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * ApiInterceptor 的地址规则: 地址含 host(或 cdnHost)的请求加公共请求头与签名, 带 cdn=true 的 GET
 * 改发到 cdnHost; tokenRequired 时签名带上用户 token; keyAsset 为解密返回数据所用的 assets 文件名,
 * 为空时不解密. host 为空的规则不启用.
 */
public class UrlRule {

    public final String host;
    public final String cdnHost;
    public final boolean tokenRequired;
    public final String keyAsset;
    public final Map<String, String> headers = new HashMap<>();

    public UrlRule(String host, String cdnHost, boolean tokenRequired, String keyAsset) {
        this.host = host;
        this.cdnHost = cdnHost;
        this.tokenRequired = tokenRequired;
        this.keyAsset = keyAsset;
    }

    /**
     * 签名请求额外附加的请求头
     */
    public UrlRule addHeader(String name, String value) {
        if (!TextUtils.isEmpty(name) && value != null) {
            headers.put(name, value);
        }
        return this;
    }

    public boolean isEnabled() {
        return !TextUtils.isEmpty(host);
    }

    public String getHost() {
        return host;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public boolean isTokenRequired() {
        return tokenRequired;
    }

    public String getKeyAsset() {
        return keyAsset;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
