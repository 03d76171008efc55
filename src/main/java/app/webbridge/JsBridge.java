/*
 * Exposes run to JavaScript in a WebView and passes each command to a JsResponseHandler. When a
 * function name is given as plugin, it hands the handler's result back to that function as a
 * string.
 */
package app.webbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import jshandler.DefaultJsResponseHandler;

import web.WebUtils;

public class JsBridge {

    public WebView webView;

    public JsResponseHandler handler;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    /**
     * Creates a DefaultJsResponseHandler on first use if none was set.
     */
    public JsResponseHandler getHandler() {
        if (handler == null) {
            handler = new DefaultJsResponseHandler();
        }
        return handler;
    }

    public void setHandler(JsResponseHandler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void run(String method, String params, String callback) {
        // Without a plugin name, the result is not sent back to the page.
        run(method, params, callback, null);
    }

    @JavascriptInterface
    public void run(String method, String params, String callback, String plugin) {
        // The method name is lowercased before dispatch, so handlers see lowercase names; a null
        // method passes through as null.
        String response = getHandler().handleCommand(webView, (method != null ? method.toLowerCase() : method), params, callback);
        // 回传执行结果到 js 回调函数中
        if (!TextUtils.isEmpty(plugin) && plugin.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            if (response == null) {
                response = "";
            }
            // 转义后放入 js 单引号字符串
            response = response.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            StringBuffer js = new StringBuffer();
            // The generated script calls the function only if the name resolves to one.
            js.append("var isFunction = typeof(eval('" + plugin + "'))=='function';");
            js.append("if(isFunction){" + plugin + "('" + response + "');}");
            WebUtils.evaluate(webView, js.toString());
        }
    }

}
