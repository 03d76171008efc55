package cn.quavatro.core.widget.adapter.recycler.manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.quavatro.core.widget.adapter.cell.ItemCell;
import cn.quavatro.core.widget.adapter.recycler.ItemCellRecyclerAdapter;

/**
 * Grid layout whose span sizes come from the cells: a cell's weight is its share of
 * ItemCell.DEFAULT_SPAN_WEIGHT, so with 3 columns a weight of 100 takes 1 column and the default
 * 300 takes the whole row.
 */
public class CellGridLayoutManager extends GridLayoutManager {

    public final ItemCellRecyclerAdapter adapter;

    public CellGridLayoutManager(Context context, int spanCount, ItemCellRecyclerAdapter adapter) {
        super(context, spanCount);
        this.adapter = adapter;
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int span = getSpanCount();
                int size = CellGridLayoutManager.this.adapter.getSpanCount(position) * span / ItemCell.DEFAULT_SPAN_WEIGHT;
                return Math.max(1, Math.min(span, size));
            }
        });
    }
}
