package app.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fills its canvas with one rounded rectangle using a single paint, optionally with a shadow
 * layer.
 */
public class RoundedShadowDrawable extends Drawable {

    public Paint paint;
    public RectF bounds = new RectF();
    public float radius;

    public RoundedShadowDrawable() {
    }

    public RoundedShadowDrawable(float radius) {
        this.radius = radius;
    }

    public RoundedShadowDrawable(float radius, int color) {
        this.radius = radius;
        this.getPaint().setColor(color);
    }

    /**
     * The shadow layer is set only when the fill and shadow colors are both non-transparent and
     * shadowRadius is positive; otherwise the paint has no shadow.
     */
    public RoundedShadowDrawable(float radius, int color,
                                 float shadowRadius, float shadowDx, float shadowDy, @ColorInt int shadowColor) {
        this.radius = radius;
        this.getPaint().setColor(color);
        if (color != Color.TRANSPARENT && shadowColor != Color.TRANSPARENT && shadowRadius > 0) {
            this.getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
    }

    /**
     * The paint is created lazily: anti-aliased, fill style and transparent. A drawable built with
     * the no-arg or radius-only constructor draws nothing visible until a color or shader is set.
     */
    public Paint getPaint() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.TRANSPARENT);
        }
        return paint;
    }

    public float getRadius() {
        return radius;
    }

    public void setColor(int color) {
        this.getPaint().setColor(color);
        this.invalidateSelf();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        this.invalidateSelf();
    }

    /**
     * Fills the whole canvas with a rounded rectangle; the corner radius
     * never exceeds the smaller side of the canvas.
     *
     * @param canvas The canvas to draw into
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        // Sizes come from the canvas, not getBounds(). A canvas with zero width or height draws
        // nothing.
        bounds.set(0, 0, canvas.getWidth(), canvas.getHeight());
        if (!bounds.isEmpty()) {
            // The radius is capped at the smaller canvas side. For example, radius 50 on a 40x100
            // canvas draws with 40.
            float drawRadius = Math.min(canvas.getWidth(), canvas.getHeight());
            if (!(this.radius > drawRadius)) {
                drawRadius = this.radius;
            }
            canvas.drawRoundRect(bounds, drawRadius, drawRadius, getPaint());
        }
    }

    public void setShader(Shader shader) {
        this.getPaint().setShader(shader);
        this.invalidateSelf();
    }

    /**
     * This path sets the shadow layer without the transparency and positive-radius checks used by
     * the constructor.
     */
    public void setShadow(float shadowRadius, float shadowDx, float shadowDy, @ColorInt int shadowColor) {
        this.getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        this.invalidateSelf();
    }

    /**
     * @return The opacity class of the Drawable.
     * @see PixelFormat
     */
    @Override
    public int getOpacity() {
        // TRANSLUCENT
        return -3;
    }

    /**
     * Sets the alpha value of the paint.
     *
     * @param alpha The new paint alpha value.
     * @see Paint#setAlpha
     * @see #getPaint()
     */
    @Override
    public void setAlpha(int alpha) {
        // Only the paint alpha changes here; no invalidateSelf() is issued.
        this.getPaint().setAlpha(alpha);
    }

    /**
     * Color filters are ignored.
     *
     * @param colorFilter A color filter or null.
     */
    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }
}
