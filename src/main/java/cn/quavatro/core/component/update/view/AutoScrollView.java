/*
 * A ScrollView whose height is capped at one fifth of the screen height, but never below 220
 * pixels. Content shorter than the cap keeps its own height.
 */
package cn.quavatro.core.component.update.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AutoScrollView extends ScrollView {

    public final int maxHeight;

    public AutoScrollView(Context context) {
        super(context);
        maxHeight = computeMaxHeight(context);
    }

    /**
     * Example: a 2400 px tall screen gives 480. An 800 px screen gives 160, which is raised to
     * 220.
     */
    public final int computeMaxHeight(Context context) {
        return Math.max(getResources().getDisplayMetrics().heightPixels / 5, 220);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeight = computeMaxHeight(context);
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxHeight = computeMaxHeight(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no parent limit (UNSPECIFIED) the cap is used. Otherwise the smaller of the parent
        // size and the cap is used. The mode is always AT_MOST, so an EXACTLY 1000 spec with a 480
        // cap becomes AT_MOST 480.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(MeasureSpec.getSize(heightMeasureSpec), maxHeight), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
