/*
 * Stacks its visible children vertically and gives the view tagged "fixed" whatever height is left
 * of a total height that can be dragged between a minimum and a maximum. onMeasure derives the
 * minimum, maximum and starting heights from the width and the ratios, then hands the range to a
 * FlingHandler. Touch events go to that handler, which calls onScrolled with a new absolute
 * height. setFixedHeight clamps that height, stores it in the layout params, requests layout and
 * notifies the FoldListener.
 */
package smo.edian.yulu.common.widget.fixed;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.RequiresApi;
import androidx.core.view.NestedScrollingChild;

import cn.quavatro.core.widget.MarginViewGroup;

public class FixedHeaderLayout extends MarginViewGroup implements NestedScrollingChild, FlingHandler.ScrollListener {

    /**
     * The ratios start at -1 until setMaxMinFixedRatio clamps them to zero or more.
     */
    public float minRatio = -1;

    public float startRatio = -1;

    public float maxRatio = -1;

    /**
     * A -1 in either bound tells onMeasure the heights still have to be computed.
     */
    public int minFixedHeight = -1;
    public int maxFixedHeight = -1;
    public int curFixedHeight = -1;
    public int parentHeight = -1;
    public int contentHeight = 0;
    public FoldListener foldListener;
    public FlingHandler flingHandler;
    public View fixedView;

    public FixedHeaderLayout(Context context) {
        this(context, null);
    }

    public FixedHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAttributes(context, attrs);
        this.flingHandler = new FlingHandler(new Scroller(this.getContext(), null), this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FixedHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initAttributes(context, attrs);
        this.flingHandler = new FlingHandler(new Scroller(this.getContext(), null), this);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int childLeft;
        int childTop;
        int childRight = r - l - getPaddingRight();
        final int count = getChildCount();
        childTop = getPaddingTop();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            childLeft = paddingLeft;
            child.layout(childLeft, childTop, childRight, childTop + child.getMeasuredHeight());
            childTop = childTop + child.getMeasuredHeight();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        int heightSize;
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        heightSize = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        int maxWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // The fixed view is measured separately and takes the remaining height
            if (child == this.fixedView || child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, maxWidthMeasureSpec, 0, heightMeasureSpec, 0);
            maxHeight += child.getMeasuredHeight();
        }

        // maxHeight now holds the content height, the part of the total that is not the fixed
        // view.
        maxHeight += getPaddingTop() + getPaddingBottom();
        if (this.minFixedHeight < 0 || this.maxFixedHeight < 0) {
            if (this.fixedView == null) {
                this.minFixedHeight = maxHeight;
                this.maxFixedHeight = maxHeight;
                this.curFixedHeight = maxHeight;
            } else {
                // Example: width 1080, content 200, ratios min 0.2, start 1.0 and max 0.5, and a
                // parent of 1920 give min 416, max 1280 and current 740; only the upper two are
                // capped by the parent height.
                this.minFixedHeight = (int) (maxHeight + (width * this.minRatio));
                this.maxFixedHeight = (int) (maxHeight + Math.min(width * this.startRatio, heightSize));
                this.curFixedHeight = (int) (maxHeight + Math.min(width * this.maxRatio, heightSize));
            }
            this.parentHeight = heightSize;
            this.contentHeight = maxHeight;
            // The maximum is passed first.
            this.flingHandler.setRange(this.maxFixedHeight, this.minFixedHeight);
            if (this.foldListener != null) {
                this.foldListener.onFoldChanged(this.curFixedHeight, this.minFixedHeight, this.maxFixedHeight, this.parentHeight, this.contentHeight);
            }
            if (this.fixedView != null) {
                // heightSize is reused as the measure mode here; the fixed view gets exactly the
                // current height minus the content, 540 in the example above.
                heightSize = MeasureSpec.EXACTLY;
                int fixedHeight;
                fixedHeight = curFixedHeight - maxHeight;
                this.fixedView.measure(maxWidthMeasureSpec, MeasureSpec.makeMeasureSpec(fixedHeight, heightSize));
            }
        } else if (this.fixedView != null) {
            // Later passes keep the current height and only resize the fixed view to fill what the
            // content leaves.
            this.fixedView.measure(maxWidthMeasureSpec, MeasureSpec.makeMeasureSpec(curFixedHeight - maxHeight, MeasureSpec.EXACTLY));
        }

        // Report our final dimensions.
        this.setMeasuredDimension(width, this.curFixedHeight);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Without a tagged view, all three heights equal the content height.
        this.fixedView = findViewWithTag("fixed");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event reaches the handler while children still get normal dispatch, so a drag that
        // starts over a child also resizes the layout.
        this.flingHandler.onTouchEvent(ev, this.curFixedHeight);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        this.flingHandler.onTouchEvent(ev, this.curFixedHeight);
        return true;
    }

    public void setFixedFoldListener(FoldListener listener) {
        this.foldListener = listener;
    }

    public void setCurrentHeight(int offset) {
        this.setFixedHeight(offset, true);
    }

    public int getCurFixedHeight() {
        return this.curFixedHeight;
    }

    public int getMaxFixedViewHeight() {
        return this.maxFixedHeight;
    }

    public int getMinFixedViewHeight() {
        return this.minFixedHeight;
    }

    public void setMaxMinFixedRatio(float start, float min, float max) {
        this.minRatio = Math.max(0, min);
        this.startRatio = Math.max(this.minRatio, start);
        // Example: start 0.8, min 0.3 and max 1.2 become min 0.3, start 0.8 and max 0.8; min ≤ max
        // ≤ start holds for any input.
        this.maxRatio = Math.max(this.minRatio, Math.min(this.startRatio, max));
        // Reset so the heights are recomputed on the next measure
        this.maxFixedHeight = -1;
        this.minFixedHeight = -1;
        this.contentHeight = 0;
        // Clears any pixel height that setFixedHeight stored so the next measure is not pinned to
        // it; the view needs layout params already.
        this.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        this.requestLayout();
    }

    public final void setFixedHeight(int height, boolean fromUser) {
        // A repeated value returns early, so the listener is not notified again.
        if (height == this.curFixedHeight) {
            return;
        }
        if (fromUser) {
            this.flingHandler.cancelFling();
        }
        // Example: with min 416 and max 1280, a request of 1500 becomes 1280 and a request of 300
        // becomes 416.
        this.curFixedHeight = this.getLayoutParams().height = Math.max(this.minFixedHeight, Math.min(this.maxFixedHeight, height));
        this.requestLayout();
        if (this.foldListener != null) {
            // If no measure has set the parent height, the parent's measured height is used, or
            // the maximum when there is no parent.
            if (this.parentHeight < 1) {
                if (this.getParent() != null) {
                    this.parentHeight = ((View) this.getParent()).getMeasuredHeight();
                } else {
                    this.parentHeight = this.maxFixedHeight;
                }
            }
            this.foldListener.onFoldChanged(this.curFixedHeight, this.minFixedHeight, this.maxFixedHeight, this.parentHeight, this.contentHeight);
        }
    }


    @Override
    public void onScrolled(int offset, int delta) {
        // The handler's second argument is the new absolute height; fromUser is false so the
        // fling's own steps do not cancel it.
        setFixedHeight(delta, false);
    }

    /*
     *
     * 状态改变及裁剪监听
     * */
    public interface FoldListener {
        /**
         * The arguments are the current, minimum and maximum heights, the parent height and the
         * content height.
         */
        void onFoldChanged(int height, int min, int max, int parent, int content);
    }
}
