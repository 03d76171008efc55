/*
 * A ListView whose measured height is limited to `maxHeight` when the parent offers more than
 * that; otherwise it measures as usual.
 */
package cn.quavatro.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import app.util.DensityUtils;

public class MaxHeightListView extends ListView {

    /**
     * Starts at the value DensityUtils.dpToPx returns for 360. Setting it to -1 or lower turns off
     * the cap.
     */
    public float maxHeight = DensityUtils.dpToPx(360.0F);

    public MaxHeightListView(Context context) {
        this(context, null);
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeightPos = View.MeasureSpec.getSize(heightMeasureSpec);
        // Example: a cap of 1080 against an offered 2000 gives AT_MOST 1080, which replaces the
        // parent's mode even if it was EXACTLY. A cap of 1080 against an offered 900 keeps the
        // parent's spec.
        int heightSpec = maxHeight > maxHeightPos || maxHeight <= -1 ?
                heightMeasureSpec : MeasureSpec.makeMeasureSpec(Float.valueOf(maxHeight).intValue(), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

}
