/*
 * Holds the items in one ArrayList and tells the RecyclerView about each change. setItems does a
 * full refresh; the add and remove methods send ranged notifications when the caller asks for
 * them. getItems returns the live list, so changes made through it need their own notify call.
 */
package cn.quavatro.core.widget.adapter.recycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over one flat list of items; positions are list indexes.
 */
public abstract class SimpleRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final ArrayList<T> items = new ArrayList<>();
    public LayoutInflater layoutInflater;

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces every item and rebinds the whole list. A null collection leaves the list empty.
     */
    public void setItems(Collection<? extends T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addItem(T item, boolean notify) {
        items.add(item);
        if (notify) {
            // The new item is always the last one, so its index is size minus one.
            notifyItemInserted(items.size() - 1);
        }
    }

    public void addItems(Collection<? extends T> data, boolean notify) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Start is read before adding: with 5 items and 3 new ones, rows 5 to 7 are reported.
        int start = items.size();
        items.addAll(data);
        if (notify) {
            notifyItemRangeInserted(start, data.size());
        }
    }

    public void removeItem(int position, boolean notify) {
        // Rows after position move up by one; an out-of-range position throws before anything is
        // notified.
        items.remove(position);
        if (notify) {
            notifyItemRemoved(position);
        }
    }

    /**
     * Taken from the first parent's context and kept until release.
     */
    public LayoutInflater getLayoutInflater(ViewGroup parent) {
        if (layoutInflater == null) {
            // Later calls return this inflater even for another parent; release clears it, so the
            // next call takes a new one.
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        return layoutInflater;
    }

    public void release() {
        layoutInflater = null;
    }
}
