/*
 * Collapses and expands a FixedHeaderLayout in step with the vertical nested scrolls of a
 * RecyclerView inside the same CoordinatorLayout. onStartNestedScroll accepts every vertical
 * nested scroll. onNestedPreScroll then takes the scroll distance before the list sees it. Upward
 * drags shrink the header toward its minimum height, and downward drags grow it toward its maximum
 * only once the list can no longer scroll up. The distance spent on the header goes into consumed,
 * so the list scrolls only by what is left.
 */
package smo.edian.yulu.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import smo.edian.yulu.common.widget.fixed.FixedHeaderLayout;

/**
 * 可固定布局 Behavior
 */
public class FixedHeaderViewBehavior extends CoordinatorLayout.Behavior<FixedHeaderLayout> {

    public FixedHeaderViewBehavior() {
    }

    public FixedHeaderViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FixedHeaderLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Only RecyclerView targets are handled, because the expand branch asks the target whether
        // it can still scroll up.
        if (!(target instanceof RecyclerView)) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) target;
        int max = child.getMaxFixedViewHeight();
        int min = child.getMinFixedViewHeight();
        int current = child.getCurFixedHeight();

        // 上推时先收起固定视图，使用 target 的 dy
        if (dy > 0 && (current > min)) {
            // Shrinks by dy but never below min. For example, current 300, min 100 and dy 250 give
            // 100, so 200 is consumed and the list scrolls by the remaining 50.
            int newSize = Math.max(min, current - dy);
            child.setCurrentHeight(newSize);
            // 计算消耗的距离
            consumed[1] = current - newSize;
            return;
        }
        // 下拉 在recyclerView 最顶部 展开固定视图
        if (dy < 0 && !recyclerView.canScrollVertically(-1) && current < max) {
            // The cap is the smaller of max and the coordinator's height. Because dy is negative,
            // current - dy is larger than current: current 100, dy -30 and max 300 give 130, and
            // consumed[1] becomes -30, the whole drag.
            int newSize = Math.min(max, coordinatorLayout.getHeight());
            newSize = Math.min(newSize, current - dy);
            child.setCurrentHeight(newSize);
            consumed[1] = current - newSize;
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FixedHeaderLayout child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return ((axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull FixedHeaderLayout child, @NonNull MotionEvent ev) {
        return super.onTouchEvent(parent, child, ev);
    }

}
