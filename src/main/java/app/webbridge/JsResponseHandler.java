/*
 * Base class for the command handlers behind JsBridge. Subclasses implement handleCommand and
 * handleEvent, and the helpers build JSON replies with a code, a msg and optional data.
 */
package app.webbridge;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsResponseHandler {

    /**
     * For example, code 0 gives {"code":0,"msg":""}.
     */
    public String buildCodeResponse(int code) {
        return buildMsgResponse(code, "");
    }

    public String buildMsgResponse(int code, String msg) {
        return buildResponse(code, msg, null);
    }

    public String buildResponse(int code, String msg, JSONObject data) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null data object leaves the data key out entirely.
        if (data != null) {
            try {
                object.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object.toString();
    }

    public abstract String handleCommand(WebView webView, String method, String params, String callback);

    public abstract void handleEvent(WebView webView, String functionName);
}
