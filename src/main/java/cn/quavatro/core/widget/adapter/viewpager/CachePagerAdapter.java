/*
 * Builds ViewPager pages as holders and recycles them. destroyItem takes a page's view out of the
 * container and files the holder in a pool under its type. instantiateItem polls that pool first
 * and asks createView only when the pool is empty. Either way bindItem fills the holder with the
 * current item. The holder is the object the pager hands back, and isViewFromObject matches it to
 * its view.
 */
package cn.quavatro.core.widget.adapter.viewpager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * ViewPager adapter that keeps the page holders it removes and reuses them for later pages of
 * the same type. The type of a page is the class name of its item.
 */
public abstract class CachePagerAdapter<T, PH extends CachePagerAdapter.PageHolder> extends PagerAdapter {

    public final ArrayList<T> items = new ArrayList<>();
    public final Map<String, LinkedList<PH>> cache = new HashMap<>();
    public LayoutInflater inflater;

    public ArrayList<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        T item = getItem(position);
        // A null item uses the empty type, so all null items share one pool.
        String type = item == null ? "" : item.getClass().getName();
        LinkedList<PH> holders = cache.get(type);
        // poll returns null on an empty pool, which falls through to creating a holder.
        PH holder = holders == null ? null : holders.poll();
        if (holder == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(container.getContext());
            }
            holder = createView(inflater, container, type);
            // The type is set only on creation; a reused holder already carries the type of the
            // pool it came from.
            holder.type = type;
        }
        holder.position = position;
        // A holder without a view adds nothing to the container but is still bound and returned.
        if (holder.itemView != null) {
            container.addView(holder.itemView);
        }
        bindItem(holder, item, position);
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        PH holder = (PH) object;
        if (holder.itemView != null) {
            container.removeView(holder.itemView);
        }
        LinkedList<PH> holders = cache.get(holder.type);
        if (holders == null) {
            holders = new LinkedList<>();
            cache.put(holder.type, holders);
        }
        // Pools only grow here; each one keeps every holder removed since the last release.
        holders.add(holder);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((PageHolder) object).itemView == view;
    }

    /**
     * Pages are rebuilt after notifyDataSetChanged, since items may have moved.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Drops the cached holders and the inflater.
     */
    public void release() {
        cache.clear();
        inflater = null;
    }

    public abstract PH createView(LayoutInflater inflater, ViewGroup container, String type);

    public abstract void bindItem(PH holder, T item, int position);

    public static class PageHolder {

        public final View itemView;
        public String type = "";
        public int position = -1;

        public PageHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
