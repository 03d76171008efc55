/*
 * Fades a title bar in as a RecyclerView scrolls past its first item. Vertical nested scrolls are
 * accepted only from a RecyclerView, and each onNestedScroll calls updateAlpha. updateAlpha sets
 * the bar's alpha from how far the first item has scrolled off the top. The public fields atTop
 * and initialized keep state between calls, and layoutDependsOn, which the coordinator calls
 * during layout, is used once to start the bar fully transparent.
 */
package smo.edian.yulu.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * recyclerview 滑动时标题栏显示隐藏的布局依赖关系
 */
public class HeaderTitleBehavior extends CoordinatorLayout.Behavior<View> {

    public HeaderTitleBehavior() {
    }

    public HeaderTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * True while item 0 is the first visible item, so that the reset to fully opaque runs only
     * once after the list leaves the top.
     */
    public boolean atTop;
    /**
     * Set on the first layoutDependsOn call, so the initial transparent state is applied only
     * once.
     */
    public boolean initialized;

    /**
     * 更新 标题栏的显示隐藏效果
     */
    public final void updateAlpha(CoordinatorLayout parent, View child, RecyclerView recyclerView) {
        // Only a LinearLayoutManager can report the first visible position here; with any other
        // layout manager the alpha is left unchanged.
        if (null != recyclerView.getLayoutManager() && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int position = manager.findFirstVisibleItemPosition();
            if (position == 0) {
                atTop = true;
                View topView = recyclerView.getChildAt(0);
                if (null != topView) {
                    // Alpha is the scrolled distance divided by the part of item 0 that can pass
                    // under the bar. For example, top -150, item height 400 and bar height 100
                    // give 150 / 300 = 0.5, and alpha reaches 1 when the item's bottom meets the
                    // bar's bottom.
                    float alpha = -topView.getTop() * 1.0f / (topView.getHeight() - child.getHeight());
                    child.setAlpha(alpha);
                }
            } else if (atTop) {
                atTop = false;
                child.setAlpha(1.0f);
            }
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if (!initialized) {
            initialized = true;
            // 初始化
            atTop = true;
            child.setAlpha(0f);
        }
        // Returns false, so no view dependency is created; the call serves only as an early hook
        // for the setup above.
        return false;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull final int[] consumed) {
        if (target instanceof RecyclerView) {
            updateAlpha(coordinatorLayout, child, (RecyclerView) target);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull final View child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
        //判断是否是 RecyclerView 的垂直滚动

        return ((nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && (target instanceof RecyclerView));
    }


}
