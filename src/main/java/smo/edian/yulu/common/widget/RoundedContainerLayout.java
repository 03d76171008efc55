/*
 * Sizes a frame layout so its height follows its width by a ratio, and clips its content to a
 * rounded outline. XML attributes supply the ratio and the radius. setRounded can install the
 * outline only once bounds is non-empty, so onSizeChanged records the size and applies the stored
 * radius again. A radius above zero passes the radius and bounds to ClipOutlineProvider, while
 * zero or less turns clipping off.
 */
package smo.edian.yulu.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import outline.ClipOutlineProvider;

import smo.edian.yulu.R;

public class RoundedContainerLayout extends FrameLayout {
    public final Rect bounds = new Rect();
    /**
     * Width divided by height; zero or less passes the parent's height spec through unchanged.
     */
    public float ratio = 16f / 9f;
    public float roundedRadius = 0;

    public RoundedContainerLayout(@NonNull Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundedContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundedContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundedContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedContainerLayout);
            // When attributes exist but give no ratio, this becomes -1 and aspect sizing is off;
            // only a view built without attributes keeps 16:9.
            ratio = array.getFloat(1, -1f);
            // This runs before any size is known, so here it only stores the radius.
            setRounded(array.getDimension(0, roundedRadius));
            array.recycle();
        }
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a width of 1600 with ratio 16/9 becomes an exact height of 900; the width spec
        // is passed on unchanged.
        super.onMeasure(
                widthMeasureSpec,
                ratio > 0
                        ? MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / ratio), MeasureSpec.EXACTLY)
                        : heightMeasureSpec
        );
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The outline is rebuilt only when the size differs from the stored bounds.
        if (bounds.isEmpty() || w != bounds.width() || h != bounds.height()) {
            bounds.set(0, 0, w, h);
            setRounded(roundedRadius);
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setRounded(float rounded) {
        this.roundedRadius = rounded;
        if (!bounds.isEmpty()) {
            if (this.roundedRadius > 0) {
                setClipToOutline(true);
                setOutlineProvider(new ClipOutlineProvider(rounded, bounds));
            } else {
                setClipToOutline(false);
                setOutlineProvider(null);
            }
        }
    }
}
