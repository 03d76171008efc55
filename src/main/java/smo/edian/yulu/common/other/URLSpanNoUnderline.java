/*
 * Link span that keeps URLSpan's click handling but drops the underline. Because super is not
 * called, the link colour is not applied either.
 */
package smo.edian.yulu.common.other;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * 不带下划线的链接, 颜色由同一段文字上的其它 span 决定
 */
public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
