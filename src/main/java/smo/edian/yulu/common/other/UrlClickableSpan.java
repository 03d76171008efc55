package smo.edian.yulu.common.other;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import router.ClickListeners;

/**
 * 协议等网页链接: 点击时交给链接路由打开, 网页链接最终由 Application 打开网页
 */
public class UrlClickableSpan extends ClickableSpan {

    public final String title;
    public final String url;

    public UrlClickableSpan(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        ClickListeners.getInstance().open(widget.getContext(), widget, url);
    }

    /**
     * No underline, and the colour is left to the other spans on the same text.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
