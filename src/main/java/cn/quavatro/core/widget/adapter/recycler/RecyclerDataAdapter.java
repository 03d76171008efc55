/*
 * Adds position-based item access and update, insert and remove operations to
 * RecyclerView.Adapter, typed by the item type T.
 */
package cn.quavatro.core.widget.adapter.recycler;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerDataAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    public abstract void updateItem(int location, T data);

    public abstract  void insertItem(int location, T data);

    public abstract  void removeItem(int location);

    public abstract  T getItem(int position);
}
