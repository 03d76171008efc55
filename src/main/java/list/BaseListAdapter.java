/*
 * Adapts a list to GridAdapter using holders grouped by a string key from getItemKey. getView
 * reuses the convertView's holder when its key matches, then takes one from the per-key pool
 * filled by recycleView, and creates a new one only when both fail. Holders find their way back
 * through the view tag that BaseHolder sets. Subclasses supply onCreateViewHolder and
 * onBindViewHolder and may override getItemKey to mix layouts.
 */
package list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import adapter.GridAdapter;

/**
 * 列表数据适配器: 按 getItemKey 区分视图种类, 交回的视图按种类缓存并在下次 getView 时复用
 */
public abstract class BaseListAdapter<T, H extends BaseListAdapter.BaseHolder> extends GridAdapter {

    public final List<T> data;
    /**
     * One pool of returned holders per key; pools only grow, and nothing caps them.
     */
    public final Map<String, LinkedList<H>> recycled = new HashMap<>();
    public LayoutInflater inflater;

    /**
     * A null list becomes an empty one; a given list is kept, not copied.
     */
    public BaseListAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when items move.
        return position;
    }

    /**
     * The kind of view for a position; holders are reused only between positions of the same kind.
     */
    public String getItemKey(int position) {
        // By default every position shares one key, so any holder can be reused for any position.
        return "";
    }

    public LayoutInflater getInflater(Context context) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return inflater;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String key = getItemKey(position);
        H holder = null;
        // The convertView's holder is reused only if its key matches this position's key;
        // otherwise the pool or a new holder is used.
        if (convertView != null && convertView.getTag() instanceof BaseHolder
                && key.equals(((BaseHolder) convertView.getTag()).key)) {
            holder = (H) convertView.getTag();
        }
        if (holder == null) {
            LinkedList<H> cache = recycled.get(key);
            // poll gives null on an empty pool, which leads to creating a holder.
            holder = cache == null ? null : cache.poll();
        }
        if (holder == null) {
            holder = onCreateViewHolder(parent, key);
            // The key is set here, so subclasses need not set it themselves.
            holder.key = key;
        }
        onBindViewHolder(holder, position);
        // Every holder is rebound before its view is returned, whether it is reused or new.
        return holder.itemView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void recycleView(ViewGroup parent, int position, View view) {
        // Views without a BaseHolder tag are not pooled.
        if (view == null || !(view.getTag() instanceof BaseHolder)) {
            return;
        }
        H holder = (H) view.getTag();
        LinkedList<H> cache = recycled.get(holder.key);
        if (cache == null) {
            cache = new LinkedList<>();
            recycled.put(holder.key, cache);
        }
        cache.add(holder);
    }

    public abstract H onCreateViewHolder(ViewGroup parent, String viewName);

    public abstract void onBindViewHolder(H holder, int position);

    /**
     * Stores itself as the plain tag of its view, which is how the adapter finds it again.
     */
    public static class BaseHolder {

        public final View itemView;
        public String key = "";

        public BaseHolder(View itemView) {
            this.itemView = itemView;
            // The holder replaces any existing tag; something else that overwrites the tag stops
            // this view from being reused.
            itemView.setTag(this);
        }
    }
}
