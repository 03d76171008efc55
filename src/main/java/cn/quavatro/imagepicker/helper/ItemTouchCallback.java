/*
 * Lets the user reorder a recycler's items by long-press dragging them left or right, with swiping
 * turned off. Each move swaps the two affected entries in the adapter's backing list and tells the
 * adapter about the move. When the drag ends, the item's background is cleared. Dragging is
 * enabled only when an adapter was supplied.
 */
package cn.quavatro.imagepicker.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.quavatro.core.widget.adapter.recycler.SimpleRecyclerAdapter;

import java.util.Collections;

/**
 * 拖动移动事件
 *
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    public final SimpleRecyclerAdapter adapter;

    public ItemTouchCallback(SimpleRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 当用户左右滑动时，是否自动删除item
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * 当用户长按选中item时，是否开启拖拽功能
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // With a null adapter, long-press never starts a drag, which matches `onMove` refusing
        // every move.
        return adapter != null;
    }

    /**
     * 当用户左右滑动item时
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * 设置拖拽方向，有两种 LEFT&RIGHT, UP&DOWN
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only horizontal drag directions are allowed, which suits a single row of items; a zero
        // swipe flag turns off swipe gestures.
        final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * 取消选择item时
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Sets the background to none whatever it was before the drag, so any background the item
        // view had from its layout is lost too.
        viewHolder.itemView.setBackground(null);
    }

    /**
     * 选中item时
     */
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 用户拖动时会调用该方法
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (adapter != null) {
            //得到当拖拽的viewHolder的Position
            int fromPosition = source.getAbsoluteAdapterPosition();
            //拿到当前拖拽到的item的Position
            int toPosition = target.getAbsoluteAdapterPosition();
            // Collections.swap exchanges only the two entries; items between them do not shift.
            // This gives a one-step move when source and target are neighbours.
            Collections.swap(adapter.getItems(), fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }
        // Returning false tells ItemTouchHelper the move did not happen.
        return false;
    }
}
