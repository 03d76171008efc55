/*
 * Draws a tag-style rounded rectangle behind its text, either as an outline or filled. initPaint
 * creates the paint with a 0.6dp stroke. applyStyle picks the shape color, text color, corner
 * radius and stroke or fill. onSizeChanged records the size, and onDraw paints the shape before
 * the text.
 */
package smo.edian.yulu.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.DensityUtils;

public class TagTextView extends AppCompatTextView {

    public Paint borderPaint;
    public float borderWidth = 1f;
    /**
     * Corner radius in pixels; it stays 0, giving square corners, until applyStyle or setRound
     * sets it.
     */
    public float round;
    public int width;
    public int height;

    public TagTextView(Context context) {
        super(context);
        this.initPaint(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaint(context);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initPaint(context);
    }


    public final void initPaint(Context context) {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setAntiAlias(true);
        // This must come after the paint is created, because setBorderWidth writes the stroke
        // width into it.
        this.setBorderWidth(DensityUtils.dp2px(0.6f));
    }

    public void applyStyle(@ColorInt int color, @ColorInt int textColor, float round, boolean frame) {
        borderPaint.setStyle(frame ? Paint.Style.STROKE : Paint.Style.FILL);
        borderPaint.setColor(color);
        setTextColor(textColor);
        this.round = round;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public float getRound() {
        return round;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // width stays 0 until the first size change, so nothing is drawn before layout.
        if (borderPaint != null && width > 0) {
            float half = borderWidth / 2;
            // Example: a 2px border on a 100x40 view gives a rectangle from 1,1 to 98,38.
            RectF rectF = new RectF(half, half, width - borderWidth, height - borderWidth);
            canvas.drawRoundRect(rectF, round, round, borderPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width = w;
        this.height = h;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        this.borderPaint.setStrokeWidth(borderWidth);
    }

    public void setRound(float round) {
        this.round = round;
    }
}
