/*
 * Clickable text span that opens its url through the ClickListeners router on tap and draws with a
 * fixed colour, optional underline and optional fake bold.
 */
package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import router.ClickListeners;

/**
 * 文字链接: 指定颜色、是否下划线、是否加粗, 点击时交给链接路由打开
 */
public class LinkSpan extends ClickableSpan {

    public final String url;
    public final int color;
    public final boolean underline;
    public final boolean bold;

    public LinkSpan(String url, int color, boolean underline) {
        // The three-argument form leaves bold off.
        this(url, color, underline, false);
    }

    public LinkSpan(String url, int color, boolean underline, boolean bold) {
        this.url = url;
        this.color = color;
        this.underline = underline;
        this.bold = bold;
    }

    @Override
    public void onClick(View widget) {
        ClickListeners.getInstance().open(widget.getContext(), widget, url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the TextView link colour and the forced underline of
        // ClickableSpan's default drawing do not apply.
        ds.setColor(color);
        ds.setUnderlineText(underline);
        ds.setFakeBoldText(bold);
    }
}
