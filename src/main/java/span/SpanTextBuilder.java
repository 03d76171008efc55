/*
 * SpannableStringBuilder whose append calls return the builder itself for chaining. It adds an
 * append taking any number of span objects, each set over just the text it adds. appendStyled,
 * appendSpan and the other append variants all behave exactly like append(text, spans).
 */
package span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * 带样式文字的拼接: 每段文字可带若干 span, 各 append 方法都返回自身以便链式调用
 */
public class SpanTextBuilder extends SpannableStringBuilder {

    public SpanTextBuilder() {
        super();
    }

    public SpanTextBuilder(CharSequence text) {
        // Null text is treated as empty.
        super(text == null ? "" : text);
    }

    /**
     * Every span covers the whole text.
     */
    public SpanTextBuilder(CharSequence text, Object... spans) {
        this();
        // Goes through append(text, spans), so a null text gives an empty builder.
        append(text, spans);
    }

    @Override
    public SpanTextBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    /**
     * Appends the text and sets each span over exactly the appended part. A null text appends
     * nothing; null spans are skipped.
     */
    public SpanTextBuilder append(CharSequence text, Object... spans) {
        if (text == null) {
            return this;
        }
        // The start is taken before appending so the spans begin at the new text.
        int start = length();
        super.append(text);
        if (spans != null) {
            for (Object span : spans) {
                if (span != null) {
                    // EXCLUSIVE_EXCLUSIVE keeps text appended later outside these spans; e.g.
                    // append("ab") then append("cd", bold) sets bold on 2..4 only.
                    setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return this;
    }

    public SpanTextBuilder appendStyled(CharSequence text, Object... spans) {
        return append(text, spans);
    }

    public SpanTextBuilder appendSpan(CharSequence text, Object... spans) {
        return append(text, spans);
    }

    public SpanTextBuilder appendSpans(CharSequence text, Object... spans) {
        return append(text, spans);
    }

    public SpanTextBuilder appendWithSpan(CharSequence text, Object... spans) {
        return append(text, spans);
    }

    public SpanTextBuilder appendWithSpans(CharSequence text, Object... spans) {
        return append(text, spans);
    }

    public SpanTextBuilder appendSized(CharSequence text, Object... spans) {
        return append(text, spans);
    }
}
