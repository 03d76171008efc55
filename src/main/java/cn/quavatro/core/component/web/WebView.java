/*
 * A WebView subclass whose four constructors all run init. init enables JavaScript, DOM storage,
 * file access and the wide viewport, exposes a JsBridge to page scripts as "native", and installs
 * a download listener. loadUrl adds a session header only for URLs the application trusts. destroy
 * detaches the view and tears it down, and getCmdHandler and setCmdHandler then become no-ops.
 */
package cn.quavatro.core.component.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;

import androidx.annotation.RequiresApi;

import app.webbridge.JsBridge;
import app.webbridge.JsResponseHandler;

import cn.quavatro.core.BaseApplication;
import cn.quavatro.core.bean.user.UserToken;

import webdownload.FileDownloadListener;

import java.util.HashMap;
import java.util.Map;

public class WebView extends android.webkit.WebView {

    public JsBridge jsBridge;

    public WebView(Context context) {
        super(context);
        init(context, null);
    }

    public void init(Context context, AttributeSet attrs) {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // 设置此属性，可任意比例缩放 大视图模式
        settings.setUseWideViewPort(true);
        // 和setUseWideViewPort(true)一起解决网页自适应问题
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // Remote debugging of web contents is only turned on in debug mode.
        if (BaseApplication.getInstance().isDebugMode()) {
            setWebContentsDebuggingEnabled(true);
        }
        // 设置混合加载模式，兼容模式，不允许Https页面加载Http脚本等主动内容
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        this.jsBridge = new JsBridge(this);
        // Page scripts reach this bridge object under the global name native.
        addJavascriptInterface(this.jsBridge, "native");
        setDownloadListener(new FileDownloadListener());
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = 21)
    public WebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    public void destroy() {
        if (jsBridge != null) {
            jsBridge = null;
        }
        ViewParent parent = getParent();
        // Detached from its parent before tearing down so the layout no longer references the
        // destroyed view.
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        // Each cleanup group has its own try, so a failure while clearing the clients does not
        // skip the later super.destroy.
        try {
            setWebViewClient(null);
            setWebChromeClient(null);
            setDownloadListener(null);
        } catch (Exception ignore) {
        }
        try {
            clearView();
            clearHistory();
            removeAllViews();
            stopLoading();
            getSettings().setJavaScriptEnabled(false);
            super.destroy();
        } catch (Exception e) {
        }
    }

    public JsResponseHandler getCmdHandler() {
        // Returns null once destroy has cleared the bridge.
        return jsBridge == null ? null : jsBridge.getHandler();
    }

    @Override
    public void loadUrl(String url) {
        // The "sesid" header is sent only when the URL is trusted and a valid token exists.
        // Untrusted URLs load with no extra headers, so the token goes only to trusted URLs.
        if (BaseApplication.getInstance().isTrustedUrl(url)) {
            Map<String, String> map = new HashMap<>();
            UserToken token = BaseApplication.getInstance().getInitializer().getUserToken();
            if (token != null && token.isValid()) {
                map.put("sesid", token.getToken());
            }
            super.loadUrl(url, map);
        } else {
            super.loadUrl(url);
        }
    }

    public void setCmdHandler(JsResponseHandler handler) {
        if (jsBridge != null) {
            jsBridge.setHandler(handler);
        }
    }
}
