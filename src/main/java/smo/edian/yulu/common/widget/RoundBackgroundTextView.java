/*
 * Draws a filled rounded rectangle behind centered text, and onDraw paints it before the TextView
 * draws its glyphs. onSizeChanged keeps the rectangle the same size as the view,
 * setBackgroundColor creates or drops the fill paint, and setBackgroundRadius or resetRadius
 * choose the corner radius; nothing is filled until the view has a size and a non-transparent
 * color.
 */
package smo.edian.yulu.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class RoundBackgroundTextView extends AppCompatTextView {

    /**
     * Null means no fill; it is set only through setBackgroundColor.
     */
    public Paint backgroundPaint;
    public final RectF bounds = new RectF();
    /**
     * A negative value turns the fill off in onDraw.
     */
    public int radius = 0;

    public RoundBackgroundTextView(@NonNull Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundBackgroundTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundBackgroundTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * The attributes are not read; only centering is applied.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
    }

    public final void resetRadius(){
        radius = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (radius >= 0 && backgroundPaint != null && !bounds.isEmpty()) {
            // A radius of 0 draws a fully rounded background
            float radiusWidth = Math.min(bounds.width(), bounds.height());
            if(radius > 0){
                radiusWidth = Math.min(radius,radiusWidth);
            }
            canvas.drawRoundRect(bounds, radiusWidth, radiusWidth, backgroundPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        if (color != Color.TRANSPARENT) {
            if (backgroundPaint == null) {
                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                backgroundPaint.setAntiAlias(true);
                backgroundPaint.setStyle(Paint.Style.FILL);
            }
            backgroundPaint.setColor(color);
        } else {
            backgroundPaint = null;
        }
    }

    public void setBackgroundRadius(int radius) {
        this.radius = radius;
    }
}
