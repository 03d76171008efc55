/*
 * Lays out navigation items in a horizontal strip the user can drag and fling, and draws each
 * visible item through an Adapter that also supplies its size. Sizes go into itemSizes and
 * positions into itemRects, both indexed by order. onDraw reads them together with the current
 * page and scroll offset, which come from a bound ViewPager2 callback or from selectItem. Items
 * entering or leaving the visible area are reported to the adapter as attach and detach calls,
 * tracked in the attached set.
 */
package cn.quavatro.core.widget.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 横向导航条: 条目的大小与绘制都交给 Adapter, 本视图负责横向排列、拖动与惯性滚动、点击切页,
 * 并跟随绑定的 ViewPager2 画出选中程度与指示器.
 * Adapter 回调中 position 为当前页, order 为条目序号.
 */
public class NavigatorView extends View {

    public Adapter<?> adapter;
    public ViewPager2 viewPager;
    /**
     * Kept in step with itemSizes: measureItems rebuilds both together, with one entry per order.
     */
    public final List<RectF> itemRects = new ArrayList<>();
    public final List<float[]> itemSizes = new ArrayList<>();
    /**
     * Orders currently reported as attached, so each attach or detach callback fires once per
     * change.
     */
    public final Set<Integer> attached = new HashSet<>();
    public final float[] indicatorRect = new float[4];
    public final RectF indicatorBounds = new RectF();
    public final OverScroller scroller;
    public final GestureDetector gestureDetector;
    /**
     * Sum of item widths, each cut to an int before adding: two 10.6px items give 20.
     */
    public int contentWidth;
    public int currentPosition;
    public float positionOffset;

    public final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            currentPosition = position;
            positionOffset = offset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // A newly selected page also scrolls the strip so its item is centred.
            scrollToItem(position);
            invalidate();
        }
    };

    public NavigatorView(Context context) {
        this(context, null);
    }

    public NavigatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching stops a fling, and returning true makes the detector receive the rest
                // of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Stops a parent such as a pager from taking over once the strip is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, which shows content further
                // right; the result stays within 0 to maxScroll.
                scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because content scrolls opposite to the finger;
                // computeScroll then follows the fling.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding scrollX turns the view coordinate into a position in the item layout.
                int order = findItem(e.getX() + getScrollX());
                if (order >= 0) {
                    selectItem(order);
                }
                return true;
            }
        });
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            // The old adapter hears detach for its visible items before it loses its link to the
            // view.
            detachAll();
            this.adapter.view = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.view = this;
        }
        onDataChanged();
    }

    /**
     * Follows the pager's page and scroll offset, and taps on an item turn the pager to it.
     */
    public void bindViewPager(ViewPager2 pager) {
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageCallback);
        }
        viewPager = pager;
        if (pager != null) {
            // Starts from the pager's page, so the first draw matches it before any callback
            // arrives.
            currentPosition = pager.getCurrentItem();
            pager.registerOnPageChangeCallback(pageCallback);
        }
        invalidate();
    }

    public void selectItem(int order) {
        if (viewPager != null) {
            // With a pager, the page callback updates position and scrolling; without one, this
            // method does it.
            viewPager.setCurrentItem(order, true);
        } else {
            currentPosition = order;
            positionOffset = 0;
            scrollToItem(order);
            invalidate();
        }
    }

    /**
     * Measures every item again after the adapter's data changed.
     */
    public void onDataChanged() {
        // Detaching first means visible items are reported as attached again on the next draw,
        // under the new data.
        detachAll();
        measureItems();
        layoutItems();
        // Heights may have changed, so a new measure pass is requested.
        requestLayout();
        invalidate();
    }

    public final void measureItems() {
        itemRects.clear();
        itemSizes.clear();
        contentWidth = 0;
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Sizes are asked for with the current page, so an adapter may size items differently
            // per page.
            float[] size = adapter.measureItem(currentPosition, i);
            if (size == null || size.length < 2) {
                // A missing or short size becomes a zero-size item that keeps its order.
                size = new float[]{0, 0};
            }
            itemSizes.add(size);
            itemRects.add(new RectF());
            contentWidth += (int) size[0];
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is whatever the parent allows; height is the tallest item plus vertical padding.
        float height = 0;
        for (float[] size : itemSizes) {
            height = Math.max(height, size[1]);
        }
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * Items narrower in total than the view are centred.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutItems();
    }

    public final void layoutItems() {
        // With a 1000px view and 600px of items, the first item starts at 200; wider content
        // starts at 0 and scrolls.
        float left = contentWidth < getWidth() ? (getWidth() - contentWidth) / 2f : 0;
        for (int i = 0; i < itemRects.size(); i++) {
            float[] size = itemSizes.get(i);
            itemRects.get(i).set(left, 0, left + size[0], size[1]);
            left += size[0];
        }
        // Scroll is clamped again because the content or the view may have shrunk.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Fling and smooth-scroll positions are clamped too, so the strip never scrolls past
            // its content.
            scrollTo(clampScroll(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Taking the lower count covers an adapter whose count changed without notifyDataChanged.
        int count = adapter == null ? 0 : Math.min(adapter.getCount(), itemRects.size());
        if (count < 1) {
            return;
        }
        int position = Math.max(0, Math.min(currentPosition, count - 1));
        // Items are laid out in content coordinates, so the visible range runs from scrollX to
        // scrollX plus width.
        float left = getScrollX();
        float right = left + getWidth();
        for (int i = 0; i < count; i++) {
            RectF rect = itemRects.get(i);
            boolean visible = rect.right > left && rect.left < right;
            updateAttached(i, visible);
            if (!visible) {
                continue;
            }
            // The current page goes from 1 to 0 while the next one goes from 0 to 1.
            float selected = i == position ? 1f - positionOffset : (i == position + 1 ? positionOffset : 0f);
            adapter.drawItem(canvas, position, i, rect, itemSizes.get(i), selected);
        }
        // The indicator aims at the next item only while scrolling toward it and only if that item
        // exists.
        int target = positionOffset > 0 && position + 1 < count ? position + 1 : position;
        RectF from = itemRects.get(position);
        RectF to = itemRects.get(target);
        // Edges move linearly: going from left 100 to left 200 at offset 0.3 puts the left edge at
        // 130; top and bottom follow the current item.
        indicatorBounds.set(from.left + (to.left - from.left) * positionOffset, from.top,
                from.right + (to.right - from.right) * positionOffset, from.bottom);
        indicatorRect[0] = indicatorBounds.left;
        indicatorRect[1] = indicatorBounds.top;
        indicatorRect[2] = indicatorBounds.right;
        indicatorRect[3] = indicatorBounds.bottom;
        // The destination item's rect goes in as rectF and the current item's as selectedRectF,
        // with the destination's size as range.
        adapter.drawIndicator(canvas, position, target, count, to, from, itemSizes.get(target), indicatorRect, positionOffset);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Every visible item is reported detached when the view leaves the window.
        detachAll();
        super.onDetachedFromWindow();
    }

    public final void updateAttached(int order, boolean visible) {
        // Set.add and Set.remove return true only on a change, so a repeated visible or hidden
        // state triggers nothing.
        if (visible && attached.add(order)) {
            adapter.onItemAttach(order);
        } else if (!visible && attached.remove(order)) {
            adapter.onItemDetach(order);
        }
    }

    public final void detachAll() {
        if (adapter != null) {
            for (Integer order : attached) {
                adapter.onItemDetach(order);
            }
        }
        attached.clear();
    }

    public final int findItem(float x) {
        for (int i = 0; i < itemRects.size(); i++) {
            RectF rect = itemRects.get(i);
            // Half-open bounds give a shared edge to the right-hand item; gaps such as the
            // centring margins give -1.
            if (x >= rect.left && x < rect.right) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scrolls smoothly so that the item sits in the middle of the view, as far as the content
     * allows.
     */
    public final void scrollToItem(int order) {
        if (order < 0 || order >= itemRects.size()) {
            return;
        }
        // Item centre minus half the view width puts the item in the middle: a centre of 800 in a
        // 400px view targets 600, then it is clamped to the content.
        int target = clampScroll((int) (itemRects.get(order).centerX() - getWidth() / 2f));
        // The running scroll is stopped so the new one starts from the current scroll position.
        scroller.forceFinished(true);
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
        postInvalidateOnAnimation();
    }

    public final int maxScroll() {
        // Zero when the items fit, so the strip cannot scroll then.
        return Math.max(0, contentWidth - getWidth());
    }

    public final int clampScroll(int x) {
        return Math.max(0, Math.min(maxScroll(), x));
    }

    /**
     * 导航条目的数据与绘制
     */
    public abstract static class Adapter<T> {

        /**
         * Set and cleared by setAdapter; while it is null, notifyDataChanged and invalidate do
         * nothing.
         */
        public NavigatorView view;

        public abstract int getCount();

        public abstract T getItem(int position);

        /**
         * Size of an item as {width, height} in pixels.
         */
        public abstract float[] measureItem(@NonNull int position, int order);

        /**
         * Draws one item inside rectF; selected runs from 0 (not selected) to 1 (the current page).
         */
        public abstract void drawItem(@NonNull Canvas canvas, @NonNull int position, int order, RectF rectF, float[] prevRange, float selected);

        /**
         * Draws the indicator moving from selectedRectF (selected = 0) to rectF (selected = 1).
         * range is the size of the item at order; indicatorRect holds the interpolated
         * {left, top, right, bottom}. Draws nothing here.
         */
        public void drawIndicator(@NonNull Canvas canvas, @NonNull int position, int order, int total, RectF rectF, RectF selectedRectF, float[] range, float[] indicatorRect, float selected) {
        }

        /**
         * An item came into view.
         */
        public void onItemAttach(int position) {
        }

        /**
         * An item left the view, or the data changed.
         */
        public void onItemDetach(int position) {
        }

        public void notifyDataChanged() {
            if (view != null) {
                view.onDataChanged();
            }
        }

        public void invalidate() {
            if (view != null) {
                // postInvalidate lets this be called from any thread.
                view.postInvalidate();
            }
        }
    }
}
