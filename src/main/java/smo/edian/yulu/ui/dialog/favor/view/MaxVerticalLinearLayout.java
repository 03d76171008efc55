/*
 * Measures a vertical LinearLayout with its height capped at maxWidth pixels, falling back to
 * 320dp when the field holds less than 100.
 */
package smo.edian.yulu.ui.dialog.favor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.util.DensityUtils;

public class MaxVerticalLinearLayout extends LinearLayout {
    public int maxWidth = -1;

    public MaxVerticalLinearLayout(Context context) {
        super(context);
    }

    public MaxVerticalLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxVerticalLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxWidth < 100) {
            maxWidth = DensityUtils.dpToPx(320.0f);
        }
        // The parent's height spec is replaced by an AT_MOST spec, so children can be shorter than
        // maxWidth but never taller, whatever height the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST));
    }
}
