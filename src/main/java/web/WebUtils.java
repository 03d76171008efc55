/*
 * Runs JavaScript in a WebView on its UI thread.
 */
package web;

import android.webkit.WebView;

/**
 * 网页视图工具
 */
public class WebUtils {

    /**
     * 在主线程执行 js(JS 桥的方法在其它线程被调用)
     */
    public static void evaluate(final WebView webView, final String js) {
        if (webView == null || js == null) {
            return;
        }
        // post queues the call onto the view's thread; the null callback discards the script's
        // result.
        webView.post(() -> webView.evaluateJavascript(js, null));
    }
}
