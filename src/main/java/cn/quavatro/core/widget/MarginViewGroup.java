/*
 * Lets a custom container give every child margin-aware layout params, so subclasses can measure
 * with margins. Params from XML, from defaults, or from a parent of another kind all become
 * MarginLayoutParams. Subclasses still measure and lay out the children themselves.
 */
package cn.quavatro.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * ViewGroup whose children carry MarginLayoutParams, so subclasses can measure them with
 * measureChildWithMargins. Subclasses do their own measuring and layout.
 */
public abstract class MarginViewGroup extends ViewGroup {

    public MarginViewGroup(Context context) {
        super(context);
    }

    public MarginViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarginViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarginViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the width and wrap their height.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Params that fail checkLayoutParams come here when a child is added. Margin params are
        // copied with their margins; any other kind keeps only width and height and gets zero
        // margins.
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
