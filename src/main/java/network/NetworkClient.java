/*
 * Builds OkHttpClient instances from a Config and adds one final interceptor that can send every
 * request to a replacement server named by a system property. create copies the Config's
 * interceptors in order and sets its cookie jar. It then appends redirect, which reads the
 * property through getServer on each request.
 */
package network;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 按 Config 创建 OkHttpClient.
 * 设置了系统属性 yulu.server(如 http://127.0.0.1:8080)时, 每个请求在应用的拦截器之后改发到该地址:
 * 只换 scheme、host 与 port, 保留路径与参数, 原来的 host 放在请求头 X-Forwarded-Host 中.
 * 没有设置时请求按原地址发送.
 */
public class NetworkClient {

    /**
     * 指向替代服务器的系统属性, 每个请求时读取
     */
    public static final String SERVER_PROPERTY = "yulu.server";
    /**
     * Request header that carries the original host, with the port appended when it is not the
     * scheme's default port.
     */
    public static final String FORWARDED_HOST = "X-Forwarded-Host";

    public static OkHttpClient create(Config config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (config != null) {
            // Interceptors run in list order, so the order in which they were added to Config is
            // the order in which they see each request.
            for (Interceptor interceptor : config.getInterceptors()) {
                builder.addInterceptor(interceptor);
            }
            if (config.getCookieJar() != null) {
                builder.cookieJar(config.getCookieJar());
            }
        }
        // 放在最后, 应用的拦截器(规则匹配、签名、CDN 改写)看到的仍是原地址
        builder.addInterceptor(NetworkClient::redirect);
        return builder.build();
    }

    public static Response redirect(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl server = getServer();
        HttpUrl url = request.url();
        // Requests already aimed at the server's host and port are sent unchanged, without the
        // forwarded-host header.
        if (server == null || (server.host().equals(url.host()) && server.port() == url.port())) {
            return chain.proceed(request);
        }
        // Under https, a request on port 443 forwards just the host, while a request on port 8443
        // forwards the host plus ":8443".
        String host = url.port() == HttpUrl.defaultPort(url.scheme()) ? url.host() : url.host() + ":" + url.port();
        HttpUrl target = url.newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
        return chain.proceed(request.newBuilder()
                .url(target)
                .header(FORWARDED_HOST, host)
                .build());
    }

    /**
     * @return yulu.server 的地址, 没有设置或不是 http(s) 地址时为 null
     */
    public static HttpUrl getServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        // Surrounding whitespace is trimmed before the value is parsed.
        return TextUtils.isEmpty(server) ? null : HttpUrl.parse(server.trim());
    }

    /**
     * 网络配置: Retrofit 的基础地址、按顺序添加的拦截器与 Cookie 存储
     */
    public static class Config {
        public final String host;
        public final List<Interceptor> interceptors = new ArrayList<>();
        public CookieJar cookieJar;

        public Config(String host, Interceptor... interceptors) {
            this.host = host;
            // A null varargs array and null entries are skipped, so Config never holds a null
            // interceptor.
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    addInterceptor(interceptor);
                }
            }
        }

        public Config addInterceptor(Interceptor interceptor) {
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public Config setCookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        public String getHost() {
            return host;
        }

        public List<Interceptor> getInterceptors() {
            // This is a read-only view, so later additions have to go through addInterceptor.
            return Collections.unmodifiableList(interceptors);
        }

        public CookieJar getCookieJar() {
            return cookieJar;
        }
    }
}
