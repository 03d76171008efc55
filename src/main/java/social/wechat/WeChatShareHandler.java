/*
 * Drives WeChat sharing, login and payment through the WeChat Open SDK and reports outcomes on a
 * Social.Callback. The app key is stored under this class by registerAppKey and read back by
 * initApi, which lazily creates and registers a single IWXAPI. Each outgoing request stores its
 * callback in a field before sendReq. Replies arriving at onResp are mapped to a result code of 2
 * for success or -1 for failure, and the field is then cleared. Because one field holds the
 * pending callback, a new request replaces any callback still waiting, and release tears the API
 * down so the next initApi builds a fresh one.
 */
package social.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.quavatro.social.Social;
import cn.quavatro.social.SocialHandler;
import cn.quavatro.social.media.BaseMedia;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import social.builder.MessageBuilder;

import java.util.HashMap;
import java.util.Map;

public class WeChatShareHandler extends SocialHandler<WXMediaMessage> implements IWXAPIEventHandler {

    /**
     * Saves the key under the "appkey" entry, the same entry isConfigValid checks and initApi and
     * pay read.
     */
    public static void registerAppKey(String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appkey", appKey);
        Social.setConfig(WeChatShareHandler.class, map);
    }

    /**
     * Created lazily by initApi; shareMessage, login and pay all send through this one instance.
     */
    public IWXAPI api;
    /**
     * Callback of the request in flight; it is set just before sendReq and cleared on send failure
     * or after onResp handles a reply.
     */
    public Social.Callback callback;

    @Override
    public boolean isAvailable(Map<String, String> map) {
        return true;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isConfigValid(Context context, Map<String, String> map) {
        return null != map && !TextUtils.isEmpty(map.get("appkey"));
    }

    @Override
    public void share(Activity activity, String scene, BaseMedia media, Social.Callback callback) {
        // The API must exist and WeChat must be installed before super.share runs; each failure
        // reports -1 and stops.
        IWXAPI api = initApi(activity);
        if(null == api){
            if(null != callback){
                callback.onResult(-1, "初始化失败!", null);
            }
            return;
        }else if(!api.isWXAppInstalled()){
            if(null != callback){
                callback.onResult(-1, "未发现微信客户端!", null);
            }
            return;
        }
        super.share(activity, scene, media, callback);
    }

    @Override
    public void shareMessage(Activity activity, String scene, WXMediaMessage method, Social.Callback callback) {
        // Relies on this.api having been set, as share does through initApi; a null message also
        // fails with -1.
        if(null == this.api || null == method){
            if(null != callback){
                callback.onResult(-1, "转换分享内容失败!", null);
            }
            return;
        }
        // Scene defaults to a chat session: "timeline" and "favorite" select their targets, and
        // any other value, including null, keeps the session.
        int sceneType = SendMessageToWX.Req.WXSceneSession;
        if ("timeline".equals(scene)) {
            sceneType = SendMessageToWX.Req.WXSceneTimeline;
        } else if ("favorite".equals(scene)) {
            sceneType = SendMessageToWX.Req.WXSceneFavorite;
        }
        // Stored before sending so the reply in onResp can reach it; if sendReq returns false the
        // failure is reported and the field cleared at once, while a null callback makes a failed
        // send silent.
        this.callback = callback;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        req.message = method;
        req.scene = sceneType;
        if(!this.api.sendReq(req) && null != callback){
            callback.onResult(-1, "调用微信客户端失败!", null);
            this.callback = null;
        }
    }

    @Override
    public void login(Activity activity, Social.Callback callback) {
        IWXAPI api = initApi(activity);
        if(null == api){
            if(null != callback){
                callback.onResult(-1, "初始化失败!", null);
            }
            return;
        }else if(!api.isWXAppInstalled()){
            if(null != callback){
                callback.onResult(-1, "未发现微信客户端!", null);
            }
            return;
        }
        SendAuth.Req request = new SendAuth.Req();
        // Requests the userinfo scope and passes the app's package name as the state value.
        request.scope = "snsapi_userinfo";
        request.state = activity.getPackageName();
        this.callback = callback;
        if(!this.api.sendReq(request) && null != callback){
            callback.onResult(-1, "调用微信客户端失败!", null);
            this.callback = null;
        }
    }

    @Override
    public void pay(Activity activity, Map<String, String> params, Social.Callback callback) {
        // params must be non-null, since each required value is read from it by its camel-case
        // key.
        PayReq request = new PayReq();
        request.appId = getConfig("appkey");
        request.partnerId = params.get("partnerId");// 商户号
        request.prepayId = params.get("prepayId");// 预支付交易会话ID
        request.nonceStr = params.get("nonceStr");// 随机字符串
        request.timeStamp = params.get("timeStamp");// 时间戳
        request.packageValue = "Sign=WXPay";//扩展字段,固定值
        request.sign = params.get("sign");//签名
        // Parameters are checked before the API is created, so incomplete input fails with -1
        // without touching WeChat.
        if(TextUtils.isEmpty(request.appId)
                || TextUtils.isEmpty(request.partnerId)
                || TextUtils.isEmpty(request.prepayId)
                || TextUtils.isEmpty(request.nonceStr)
                || TextUtils.isEmpty(request.timeStamp)
                || TextUtils.isEmpty(request.sign)){
            if (null != callback) {
                callback.onResult(-1, "参数不完整!", null);
            }
            return;
        }
        IWXAPI api =initApi(activity);
        if(null == api){
            if(null != callback){
                callback.onResult(-1, "初始化失败!", null);
            }
            return;
        }else if(!api.isWXAppInstalled()){
            if(null != callback){
                callback.onResult(-1, "未发现微信客户端!", null);
            }
            return;
        }
        this.callback = callback;
        if(!this.api.sendReq(request) && null != callback){
            callback.onResult(-1, "调用微信客户端失败!", null);
            this.callback = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        super.release();
        // Unregisters and detaches, then nulls the field so a later initApi creates and registers
        // a new instance.
        if(null != this.api){
            this.api.unregisterApp();
            this.api.detach();
            this.api = null;
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // With no pending callback the reply is dropped.
        if(null == callback){
            return;
        }
        // Each response type is matched by both its command constant and its class before casting.
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp instanceof SendAuth.Resp){
            switch (resp.errCode){
                case BaseResp.ErrCode.ERR_AUTH_DENIED:{
                    callback.onResult(-1, "用户拒绝了授权", null);
                }break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:{
                    callback.onResult(-1, "用户取消了授权", null);
                }break;
                case BaseResp.ErrCode.ERR_OK:{
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "weixin");
                    map.put("code", ((SendAuth.Resp) resp).code);
                    // A successful login returns result 2 with a map holding type "weixin" and the
                    // authorization code.
                    callback.onResult(2, "", map);
                }break;
                default:{
                    callback.onResult(-1, "授权失败:" + resp.errStr, null);
                }
            }
        } else  if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp instanceof SendMessageToWX.Resp){
            switch (resp.errCode){
                case BaseResp.ErrCode.ERR_USER_CANCEL:{
                    callback.onResult(-1, "用户取消了分享", null);
                }break;
                case BaseResp.ErrCode.ERR_OK:{
                    callback.onResult(2, "", null);
                }break;
                default:callback.onResult(-1, "分享失败:" + resp.errStr, null);
            }
        } else  if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp instanceof SendMessageToWX.Resp){
            switch (resp.errCode){
                case BaseResp.ErrCode.ERR_USER_CANCEL:{
                    callback.onResult(-1, "用户取消了分享", null);
                }break;
                case BaseResp.ErrCode.ERR_OK:{
                    callback.onResult(2, "", null);
                }break;
                default:callback.onResult(-1, "分享失败:" + resp.errStr, null);
            }
        } else if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp instanceof PayResp){
            // Payment failures other than cancellation pass the SDK error string through
            // unchanged.
            switch (resp.errCode){
                case BaseResp.ErrCode.ERR_USER_CANCEL:{
                    callback.onResult(-1, "用户取消了支付", null);
                }break;
                case BaseResp.ErrCode.ERR_OK:{
                    callback.onResult(2, "", null);
                }break;
                default:callback.onResult(-1, resp.errStr, null);
            }
        }
        // Cleared after every reply, even one of an unmatched type, so each stored callback hears
        // at most one response from here.
        callback = null;
    }

    public Social.Callback getCallback(){
        return this.callback;
    }

    public IWXAPI initApi(Context context) {
        // Builds the API once and only with a non-null context; a null context returns whatever is
        // already stored, possibly null. The application context is used so the API does not hold
        // on to the Activity.
        if (null == api && null != context) {
            final String key = getConfig("appkey");
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), key);
            api.registerApp(key);
        }
        return api;
    }

    @Override
    public MessageBuilder createBuilder(String flag) {
        // Supplies the builder that turns media into WXMediaMessage, passing the flag through as
        // its key.
        return new WeChatMessageBuilder(flag);
    }
}
