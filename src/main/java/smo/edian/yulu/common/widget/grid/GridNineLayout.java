/*
 * Shows up to maxItemCount child views from a GridAdapter as a grid of equal square cells. The
 * grid uses rows of three, or rows of two when there are exactly two or four children and autoSpan
 * is false. refreshViews rebuilds the children from the adapter; it runs when the view is
 * attached, when setAdapter is called, and whenever the adapter notifies dataSetObserver. Before
 * children are removed, each is handed back through adapter.recycleView, and this also happens on
 * detach. Each child carries its position under the R.id.obj tag, and onClick reads that tag to
 * call OnItemClickListener. onMeasure gives each cell its width, and onLayout places the cells
 * left to right with a wrap after each full row.
 */
package smo.edian.yulu.common.widget.grid;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

import cn.quavatro.core.widget.MarginViewGroup;

import smo.edian.yulu.R;

import adapter.GridAdapter;

/**
 * @desp : 9宫格布局
 */
public class GridNineLayout extends MarginViewGroup implements View.OnClickListener {

    /**
     * Set through setAdapter, which also moves dataSetObserver from the old adapter to this one.
     */
    public GridAdapter adapter;
    public OnItemClickListener onItemClickListener;
    public int horizontalSpacing = 20;
    public int verticalSpacing = 20;
    /**
     * Caps the children built by refreshViews and those placed by onLayout; an XML attribute can
     * override it.
     */
    public int maxItemCount = 9;
    /**
     * When true, three columns are used for every count, and a lone item gets the same cell sizing
     * as any other count.
     */
    public boolean autoSpan = false;
    /**
     * Applied only when a single item is shown and autoSpan is false; onMeasure clamps it to at
     * most 1.0.
     */
    public float singleItemScale = 1.0f;
    /**
     * Stays as the same instance so setAdapter can unregister it from the old adapter.
     */
    public DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshViews();
        }
    };

    public GridNineLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public GridNineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public GridNineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GridNineLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    /**
     * Reads the styleable entries by position: index 0 into horizontalSpacing, 3 into
     * verticalSpacing, 1 into maxItemCount. Any attribute not set in XML keeps the field default,
     * and the dimensions are truncated to int.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        //初始化赋值
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GridNineLayout);
            this.horizontalSpacing = (int) typedArray.getDimension(0, this.horizontalSpacing);
            this.verticalSpacing = (int) typedArray.getDimension(3, this.verticalSpacing);
            this.maxItemCount = typedArray.getInteger(1, this.maxItemCount);
            typedArray.recycle();
        }
    }

    /**
     * Walks from the last child to the first, clearing each click listener and passing the child
     * with its index to the adapter. All children are then removed in one call.
     */
    public void removeChildViews() {
        for (int index = getChildCount() - 1; index >= 0; index--) {
            View view = getChildAt(index);
            view.setOnClickListener(null);
            if (null != adapter) {
                adapter.recycleView(this, index, view);
            }
        }
        removeAllViews();
    }

    public GridAdapter getAdapter() {
        return adapter;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Always clears first, so a null adapter leaves the grid empty. For example, an adapter with
     * 12 items and the default cap of 9 yields 9 children. No convertView is ever passed to
     * getView.
     */
    public void refreshViews() {
        removeChildViews();
        if (null == adapter) {
            return;
        }
        int count = Math.min(adapter.getCount(), maxItemCount);
        int index;
        View view;
        for (index = 0; index < count; index++) {
            view = adapter.getView(index, null, this);
            // onClick reads this position back to report which item was tapped.
            view.setTag(R.id.obj, index);
            view.setOnClickListener(this);
            addView(view);
        }
    }

    /**
     * onDetachedFromWindow removed every child, so they are built again each time the view is
     * attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //刷新布局
        refreshViews();
    }

    @Override
    public void onClick(View v) {
        int index;
        try {
            // A view without this tag, or a null adapter, throws here, and the catch drops
            // the click. The count check ignores views whose position is past the adapter's
            // current size.
            index = (int) v.getTag(R.id.obj);
            if (null == onItemClickListener || index >= adapter.getCount()) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        // Called outside the try, so an exception thrown by the listener is not swallowed.
        onItemClickListener.onItemClick(this, v, index);
    }

    @Override
    public void onDetachedFromWindow() {
        // Children are recycled and removed before detaching; onAttachedToWindow rebuilds them.
        removeChildViews();
        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = Math.min(getChildCount(), maxItemCount);
        if (count <= 0) {
            return;
        }

        // 当前显示行需要显示的数量
        int spanLength = 3;
        // 如果是固定临界值则算法固定
        if (!autoSpan && (count == 2 || count == 4)) {
            spanLength = 2;
        }
        View view;
        int viewWidth;
        int viewHeight;
        int left = getPaddingLeft();
        int right;
        int top = getPaddingTop();
        int bottom;
        for (int index = 0; index < count; index++) {
            view = getChildAt(index);
            // A gone child does not move left, but its index still counts toward the row wrap, so
            // its row ends up one cell shorter.
            if (view.getVisibility() == GONE) {
                continue;
            }
            viewWidth = view.getMeasuredWidth();
            viewHeight = view.getMeasuredHeight();
            right = left + viewWidth;
            bottom = top + viewHeight;
            //布局
            view.layout(left, top, right, bottom);
            left = right + horizontalSpacing;
            //下一行起点
            if ((index + 1) % spanLength == 0) {
                // Rows are stepped using the bottom of the last child placed in the row.
                top = bottom + verticalSpacing;
                left = getPaddingLeft();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        int count = getChildCount();
        // With no children, only the padding is reported and nothing is measured.
        if (count <= 0) {
            setMeasuredDimension(width, height);
            return;
        }
        View view = null;
        int spanLength = 3;
        int outWidth = MeasureSpec.getSize(widthMeasureSpec);
        //只有一张的时候自适应调整
        if (count == 1 && !autoSpan) {
            view = getChildAt(0);
            // The same AT_MOST bound limits both width and height. For example, outWidth 1000 with
            // scale 0.6 allows at most 600×600, and the child's own measured height sets the
            // layout height.
            int scaleWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (outWidth * (Math.min(singleItemScale, 1.0f))), MeasureSpec.AT_MOST);
            view.measure(scaleWidthMeasureSpec, scaleWidthMeasureSpec);
            height = height + view.getMeasuredHeight();
        } else {
            // 如果是固定临界值则算法固定
            if (!autoSpan && (count == 2 || count == 4)) {
                spanLength = 2;
            }
            //计算单个的item尺寸
            int viewWidth = (outWidth - width - horizontalSpacing * (spanLength - 1)) / spanLength;
            int viewWidthMeasureSpec = MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY);
            for (int index = 0; index < count; index++) {
                view = getChildAt(index);
                view.measure(viewWidthMeasureSpec, viewWidthMeasureSpec);
            }
            // The row count is (count − 1) / spanLength + 1. For example, 5 items with 346px cells
            // give 2 rows, so 2 × 346 + 1 × 20 = 712 plus padding.
            height = height + (viewWidth * (((count - 1) / spanLength) + 1) + (((count - 1) / spanLength) * verticalSpacing));
        }
        // The width is always the full spec size, whatever the number of items.
        setMeasuredDimension(outWidth, height);
    }

    /**
     * Errors while unregistering from the old adapter are ignored. The new adapter's views are
     * built before its observer is registered.
     */
    public void setAdapter(GridAdapter adapter) {
        if (null != this.adapter && null != dataSetObserver) {
            try {
                this.adapter.unregisterDataSetObserver(dataSetObserver);
            } catch (Exception e) {

            }
            this.adapter = null;
        }
        this.adapter = adapter;
        refreshViews();
        if (null != this.adapter) {
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    /**
     * Does not request a new layout; the change applies on the next measure and layout pass.
     */
    public void setAutoSpan(boolean autoSpan) {
        this.autoSpan = autoSpan;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The position is the index stored in the clicked child's tag, and it is below the adapter's
     * count at the time of the click.
     */
    public interface OnItemClickListener {
        void onItemClick(GridNineLayout layout, View view, int position);
    }

}
