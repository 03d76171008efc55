/*
 * Serves native commands from the web page through the JS bridge. The response string is returned
 * at once, while UI work is posted to the WebView's thread, so it runs after the response.
 * handleEvent calls a page function only if the page defines it.
 */
package jshandler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import app.webbridge.JsResponseHandler;

import common.ToastUtils;

import router.ClickListeners;

import web.WebUtils;

/**
 * JS 桥 native.run 的默认方法: close 关闭页面, toast 提示 params, open 打开 params 链接; 其它方法返回 -1
 */
public class DefaultJsResponseHandler extends JsResponseHandler {

    @Override
    public String handleCommand(final WebView webView, String method, final String params, String callback) {
        // A null WebView or method gives an error response before any context is read.
        if (webView == null || method == null) {
            return buildMsgResponse(-1, "参数错误!");
        }
        final Context context = webView.getContext();
        switch (method) {
            case "close":
                if (!(context instanceof Activity)) {
                    return buildMsgResponse(-1, "无法关闭页面!");
                }
                // finish is posted, so the success response is returned before the page closes.
                webView.post(((Activity) context)::finish);
                return buildCodeResponse(0);
            case "toast":
                // An empty params value still succeeds, just without a toast.
                if (!TextUtils.isEmpty(params)) {
                    webView.post(() -> ToastUtils.showToast(params));
                }
                return buildCodeResponse(0);
            case "open":
                if (TextUtils.isEmpty(params)) {
                    return buildMsgResponse(-1, "链接为空!");
                }
                webView.post(() -> ClickListeners.getInstance().open(context, webView, params));
                return buildCodeResponse(0);
            default:
                return buildMsgResponse(-1, "不支持的方法:" + method);
        }
    }

    /**
     * 调用网页中名为 functionName 的函数(存在时)
     */
    @Override
    public void handleEvent(WebView webView, String functionName) {
        if (TextUtils.isEmpty(functionName)) {
            return;
        }
        // The typeof guard avoids a JS error for undefined names, e.g. "onResume" gives "if(typeof
        // onResume=='function'){onResume();}".
        WebUtils.evaluate(webView, "if(typeof " + functionName + "=='function'){" + functionName + "();}");
    }
}
