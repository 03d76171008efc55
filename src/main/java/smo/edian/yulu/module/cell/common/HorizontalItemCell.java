/*
 * Base for a row holding a horizontal list. Each row holder owns a CustomRecyclerView with a
 * horizontal LinearLayoutManager. On first bind it gets a GodSimpleCellRecyclerAdapter, which the
 * subclass configures in onInitRecyclerAdapter; later binds refill that adapter with the bean's
 * items. Taps in the inner list come back to this cell through onItemClick and onLongClick, which
 * subclasses override.
 */
package smo.edian.yulu.module.cell.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quavatro.core.widget.CustomRecyclerView;
import cn.quavatro.core.widget.adapter.cell.ItemCell;
import cn.quavatro.core.widget.adapter.recycler.GodSimpleCellRecyclerAdapter;

import java.util.List;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.common.BaseHorizontalBean;

public abstract class HorizontalItemCell<T extends BaseHorizontalBean,VH extends HorizontalItemCell.ViewHolder> extends ItemCell<T,VH> implements CustomRecyclerView.OnItemClickListener {

    /**
     * Gives the list that fills the inner adapter, the bean's items by default; the skip check and
     * the refill both read it, so an override changes both.
     */
    public List getContnetItems(T data) {
        return data == null ? null : data.getItems();
    }

    @Override
    public ItemCell.ViewHolder onCreateViewHolder(ViewGroup parent) {
        ViewHolder holder = new ViewHolder(ItemCell.ViewHolder.inflate(parent,R.layout.cell_item_horizontal_view));
        holder.recycler.setOnItemClickListener(this);
        return holder;
    }

    /**
     * Empty default handlers, reached because onCreateViewHolder registers this cell as the inner
     * list's item listener; subclasses override them to react to taps.
     */
    @Override
    public void onItemClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int position, float x, float y) {

    }

    @Override
    public boolean onLongClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int position, float x, float y) {
        return false;
    }

    /**
     * One field for the whole cell, not per holder, so only the most recent bind's recycler and
     * position are remembered for the skip check below.
     */
    private String mLastViewKey;
    @Override
    public void onBindViewHolder(VH holder, T data, int position) {
        GodSimpleCellRecyclerAdapter adapter = (GodSimpleCellRecyclerAdapter) holder.recycler.getAdapter();
        String viewKey = ""+holder.recycler+"_"+position;
        // skip rebinding when the same recycler is bound again at the same position with the same items
        if(null != adapter && viewKey.equals(mLastViewKey) && adapter.getItems().equals(getContnetItems(data))) {
            return;
        } else {
            mLastViewKey = viewKey;
        }
        // The adapter is created once per recycler, and onInitRecyclerAdapter runs before
        // setAdapter, so its setup is in place before the first items are shown.
        if(null == adapter) {
            adapter = new GodSimpleCellRecyclerAdapter();
            onInitRecyclerAdapter(adapter);
            holder.recycler.setAdapter(adapter);
        }

        // Clearing and then adding replaces the old row's items instead of appending to them;
        // notifyDataSetChanged then redraws the whole inner list.
        adapter.clearItems(false);
        adapter.getItems().addAll(getContnetItems(data));
        adapter.notifyDataSetChanged();
    }

    /**
     * Called exactly once per inner recycler, when its adapter is first created.
     */
    public abstract void onInitRecyclerAdapter(GodSimpleCellRecyclerAdapter adapter);

    public static class ViewHolder extends ItemCell.ViewHolder {

        protected CustomRecyclerView recycler;

        public ViewHolder(View itemView) {
            super(itemView);
            recycler = itemView.findViewById(R.id.recyclerView);
            // Fixed size together with a horizontal, non-reversed layout manager.
            recycler.setHasFixedSize(true);
            recycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(),RecyclerView.HORIZONTAL,false));
        }
    }
}
