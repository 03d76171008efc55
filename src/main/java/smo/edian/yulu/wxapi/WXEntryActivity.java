/*
 * Receives the intents sent back after a WeChat request and passes each to the registered
 * WeChatShareHandler through the API it initialises. The activity then closes at once and shows
 * nothing of its own.
 */
package smo.edian.yulu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.quavatro.social.Social;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import logging.ErrorReporter;

import social.wechat.WeChatShareHandler;

/**
 * 微信回调页面: 把微信返回的结果交给 WeChatShareHandler 后立即关闭
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when the instance is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    public void handleIntent(Intent intent) {
        WeChatShareHandler handler = Social.getHandler(WeChatShareHandler.class);
        // With no registered handler or no API, the intent is dropped, but the page still finishes
        // below.
        IWXAPI api = handler == null ? null : handler.initApi(this);
        if (api != null) {
            try {
                api.handleIntent(intent, handler);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        // Reached on every path, including a failed handleIntent.
        finish();
    }
}
