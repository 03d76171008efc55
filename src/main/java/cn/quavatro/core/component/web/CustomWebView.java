package cn.quavatro.core.component.web;

import android.content.Context;

/**
 * 代码中创建的网页视图, 设置与 WebView 相同(JS 桥 native、文件下载、可信地址带 sesid)
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }
}
