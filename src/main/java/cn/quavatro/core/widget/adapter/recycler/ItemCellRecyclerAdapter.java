/*
 * A base adapter that hands the creating and binding of item views to registered cells, picking a
 * cell for each item by its model type. A cell's index in cells is its view type. getItemViewType
 * and onBindViewHolder both scan from index 1 for the first cell whose model class accepts the
 * item, and fall back to index 0, which the constructor fills with the default cell. A span-check
 * flag lets holders that ask for it take a full row in a staggered grid; the flag is saved and
 * restored as state.
 */
package cn.quavatro.core.widget.adapter.recycler;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.quavatro.core.widget.adapter.cell.DefaultItemCell;
import cn.quavatro.core.widget.adapter.cell.ItemCell;

import factory.ItemCellFactory;
import state.StateSaver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ItemCellRecyclerAdapter<T> extends RecyclerDataAdapter<ItemCell.ViewHolder, T> implements StateSaver {

    /**
     * List order defines the view types; only clearCells removes entries, and registration only
     * appends.
     */
    public final List<ItemCell> cells = new ArrayList<>();
    public boolean spanCheck = false;

    public ItemCellRecyclerAdapter()
    {
        this.registerCellClass(DefaultItemCell.class);
        // PREVENT_WHEN_EMPTY holds back the layout manager's saved state, such as scroll position,
        // until the adapter has items.
        setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY);
    }

    @Override
    public boolean saveState(HashMap<String, Serializable> bundle) {
        // The key must match the one read in restoreState.
        bundle.put("god_recycler_adapter_check_span",spanCheck);
        return true;
    }

    @Override
    public void restoreState(HashMap<String, Serializable> bundle) throws Exception {
        spanCheck = (Boolean) bundle.get("god_recycler_adapter_check_span");
        // Rebinds everything after restoring, because the restored span flag and data change how
        // items are laid out.
        notifyDataSetChanged();
    }

    public void registerCellClass(Class cellClass)
    {
        // The factory may return null, which registerCell ignores.
        ItemCell cell = ItemCellFactory.getInstance().getCellByClass(cellClass);
        this.registerCell(cell);
    }

    public void registerCellType(int type)
    {
        ItemCell cell = ItemCellFactory.getInstance().getCellByType(type);
        this.registerCell(cell);
    }

    // ignores a cell whose class is already registered
    public void registerCell(ItemCell cell)
    {
        if(cell == null)
        {
            return;
        }
        for(ItemCell itemCell: cells){
            // Classes are compared by name. Example: registering DefaultItemCell a second time
            // keeps only the first instance.
            if(itemCell.getClass().getName().equals(cell.getClass().getName()))
            {
                return;
            }
        }
        cells.add(cell);
    }

    public void clearCells()
    {
        for(ItemCell cell : cells)
        {
            if(cell == null){
                continue;
            }
            cell.clear();
        }
        // This also removes the default cell, so index 0 becomes whichever cell is registered
        // next.
        cells.clear();
    }

    // index 0 is the default cell, used when no other cell accepts the model
    @Override
    public int getItemViewType(int position) {
        int type = 0;
        int size = cells.size();
        T model = getItem(position);
        // The first match wins, so registration order decides overlaps. Example: a cell for Object
        // registered before one for String claims every String.
        for(int i = 1;i<size;i++)
        {
            ItemCell cell = cells.get(i);
            if(cell == null){
                continue;
            }
            if(cell.isModelView(model))
            {
               return i;
            }
        }
        return type;
    }

    @SuppressWarnings("unchecked")
    public <T extends ItemCell> T getCell(Class<T> cellClass)
    {
        if(cellClass == null)
        {
            return null;
        }
        for(ItemCell cell : cells)
        {
            if(cellClass.equals(cell.getClass()))
            {
                return (T) cell;
            }
        }
        return null;
    }

    public int getSpanCount(int position) {
        // The position is mapped to its view type and then to that cell's weight; a null cell
        // gives 1.
        ItemCell cell = this.cells.get(getItemViewType(position));
        return cell==null ? 1: cell.getSpanCountWeight();
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public ItemCell.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is an index into cells, as produced by getItemViewType.
        ItemCell cell = cells.get(viewType);
        return cell.onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemCell.ViewHolder holder, int position) {
        int size = cells.size();
        T model = getItem(position);
        // Repeats the scan from getItemViewType instead of reading the holder's view type, so the
        // same cell is chosen as long as cells is unchanged.
        for(int i = 1;i<size;i++)
        {
            ItemCell cell = cells.get(i);
            if(cell == null){
                continue;
            }
            if(cell.isModelView(model))
            {
                cell.getView(holder,model,position);
                return;
            }
        }
        ItemCell cell = cells.get(0);
        if(cell!=null){
            cell.getView(holder,model,position);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ItemCell.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Full span is set only when span checking is on, the holder asks for it, and the item
        // uses StaggeredGridLayoutManager layout params.
        if(spanCheck && holder.isSpanFull())
        {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if(layoutParams!=null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams){
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
        if (holder != null) {
            holder.attached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ItemCell.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder != null) {
            holder.detached();
        }
    }

    public boolean isSpanCheck() {
        return spanCheck;
    }

    public void setSpanCheck(boolean spanCheck) {
        this.spanCheck = spanCheck;
    }
}
