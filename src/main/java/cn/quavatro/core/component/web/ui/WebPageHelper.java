package cn.quavatro.core.component.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.Serializable;
import java.util.HashMap;

import logging.ErrorReporter;

import router.ClickListeners;

/**
 * 网页页面的公共控制: 页面事件转给 PageEventListener, 非 http 链接交给应用路由或其它应用,
 * 返回时先在网页历史中后退, 网页的文件选择通过宿主的 onActivityResult 返回
 */
public class WebPageHelper {

    public interface PageEventListener {
        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void onPageError(WebView view, String url, int errorCode, String description);

        void onProgressChanged(WebView view, int progress);

        void onTitleChanged(WebView view, String title);
    }

    /**
     * 宿主的返回操作先调用 goBack, 网页历史已到头时再自行关闭
     */
    public interface BackPressListener {
    }

    public static final int REQUEST_FILE_CHOOSER = 6101;

    public WebView webView;
    public PageEventListener pageListener;
    public BackPressListener backListener;
    public ValueCallback<Uri[]> fileCallback;
    public boolean pageError;

    public WebPageHelper(WebView webView, PageEventListener pageListener, BackPressListener backListener) {
        this.webView = webView;
        this.pageListener = pageListener;
        this.backListener = backListener;
    }

    public void setup() {
        if (webView == null) {
            return;
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openExternal(view.getContext(), url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageError = false;
                if (pageListener != null) {
                    pageListener.onPageStarted(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 出错的页面保留错误状态
                if (pageListener != null && !pageError) {
                    pageListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                pageError = true;
                if (pageListener != null) {
                    pageListener.onPageError(view, failingUrl, errorCode, description);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (pageListener != null) {
                    pageListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (pageListener != null) {
                    pageListener.onTitleChanged(view, title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (!(view.getContext() instanceof Activity)) {
                    return false;
                }
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                fileCallback = callback;
                try {
                    ((Activity) view.getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                    return true;
                } catch (Exception e) {
                    fileCallback = null;
                    return false;
                }
            }
        });
    }

    /**
     * http(s) 链接在本页打开; 其它链接先交给应用路由, 再尝试其它应用
     *
     * @return 是否已在网页外处理
     */
    public boolean openExternal(Context context, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        if (ClickListeners.getInstance().open(context, webView, url)) {
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorReporter.log("no app for " + url);
        }
        return true;
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * @return 网页历史中可以后退并已后退时为 true
     */
    public boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean saveState(Bundle outState, HashMap<String, Serializable> map) {
        return webView != null && outState != null && webView.saveState(outState) != null;
    }

    public boolean restoreState(Bundle savedInstanceState, HashMap<String, Serializable> map) {
        return webView != null && savedInstanceState != null && webView.restoreState(savedInstanceState) != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    public void destroy() {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        pageListener = null;
        backListener = null;
    }
}
