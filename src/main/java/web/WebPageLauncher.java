/*
 * Opens a URL in the app's CustomWebActivity; a null context does nothing, and openPage makes the
 * same call under another name.
 */
package web;

import android.content.Context;

import cn.quavatro.core.component.web.ui.CustomWebActivity;

/**
 * 在应用内的浏览器打开网页; 标题栏显示网页自己的标题, title 只用于说明调用处
 */
public class WebPageLauncher {

    public static void open(Context context, String url, String title) {
        if (context != null) {
            CustomWebActivity.start(context, url);
        }
    }

    public static void openPage(Context context, String url, String title) {
        open(context, url, title);
    }
}
