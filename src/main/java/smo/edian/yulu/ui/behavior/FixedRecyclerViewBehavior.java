/*
 * Keeps a RecyclerView placed directly below a FixedHeaderLayout. The coordinator calls
 * onDependentViewChanged whenever the header changes, and the list is then shifted down by the
 * header's current height. The list is also sized so that it fills the parent when the header is
 * at its minimum height.
 */
package smo.edian.yulu.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import smo.edian.yulu.common.widget.fixed.FixedHeaderLayout;

/**
 * 可折叠的 RecyclerView 布局的 behavior
 */
public class FixedRecyclerViewBehavior extends CoordinatorLayout.Behavior<RecyclerView> {
    public FixedRecyclerViewBehavior() {
    }

    public FixedRecyclerViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RecyclerView child, View dependency) {
        return dependency instanceof FixedHeaderLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RecyclerView child, View dependency) {

        if (dependency instanceof FixedHeaderLayout) {
            /**
             * 获取固定视图当前的显示高度，而不是能够折叠的高度
             */
            FixedHeaderLayout headerLayout = (FixedHeaderLayout) dependency;
            // The current shown height is used, so the list moves with the header as the header
            // collapses and expands.
            int offsetY = headerLayout.getCurFixedHeight();
            // 根据固定视图的高度调整 recyclerView 的位移
            child.setTranslationY(Math.max(0, offsetY));

            // 高度为父布局高度减去固定视图的最小高度
            int height = parent.getHeight() - headerLayout.getMinFixedViewHeight();
            // The target height is the parent height minus the minimum header height, e.g. 1000 -
            // 100 = 900, so a fully collapsed header leaves the list reaching the parent's bottom.
            // Layout is requested only when the height actually differs, to avoid a relayout on
            // every header change.
            if (child.getHeight() != height) {
                child.getLayoutParams().height = height;
                child.requestLayout();
            }
        }
        // Returning true tells the coordinator that the child's position or size changed.
        return true;
    }

}
