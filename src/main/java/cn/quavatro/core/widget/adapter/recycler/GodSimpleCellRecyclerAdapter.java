/*
 * An adapter backed by one flat list of Serializable items. Its add, insert, replace and remove
 * operations can send the matching RecyclerView notification. The list is saved to and restored
 * from a state map, and the base adapter's state is handled after it.
 */
package cn.quavatro.core.widget.adapter.recycler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class GodSimpleCellRecyclerAdapter extends ItemCellRecyclerAdapter<Serializable> {


    /**
     * Final, so getItems and restoreState work on the same list instance for the adapter's whole
     * lifetime.
     */
    public final ArrayList<Serializable> items = new ArrayList<>();

    public GodSimpleCellRecyclerAdapter() {
        this((Collection) null);
    }

    @SuppressWarnings("unchecked")
    public GodSimpleCellRecyclerAdapter(Collection data) {
        super();
        // Null or empty data leaves the list empty.
        if (data != null && data.size() > 0) {
            this.items.clear();
            this.items.addAll(data);
        }
    }

    public void addItem(Object object, boolean isNotify) {
        // instanceof is false for null, so null and non-Serializable objects are both dropped
        // without notice.
        if (object != null && object instanceof Serializable) {
            this.items.add((Serializable) object);
            if (isNotify) {
                // After the add, the new item sits at index size - 1.
                notifyItemInserted(this.items.size() - 1);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void addAll(Collection data, boolean isNotify) {
        if (data != null && data.size() >= 1) {
            // Example: with 4 existing items, adding 3 notifies a range starting at 4 with count
            // 3.
            int position = this.items.size();
            this.items.addAll(data);
            if (isNotify) {
                notifyItemRangeInserted(position, data.size());
            }
        }
    }


    public void clearItems(boolean isNotify) {
        items.clear();
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so edits made through it send no notifications.
     */
    public List getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean saveState(HashMap<String, Serializable> bundle) {
        // A copy of the list is stored, not the live list.
        bundle.put("god_simple_recycler_adapter_data", new ArrayList<>(this.items));
        return super.saveState(bundle);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void restoreState(HashMap<String, Serializable> bundle) throws Exception {
        // The current items are cleared first, so the restored list replaces them rather than
        // adding to them.
        this.items.clear();
        this.items.addAll((Collection<? extends Serializable>) bundle.get("god_simple_recycler_adapter_data"));
        super.restoreState(bundle);
    }

    @Override
    public Serializable getItem(int position) {
        if (position < 0) {
            return false;
        }
        return items.get(position);
    }

    @Override
    public void updateItem(int location, Serializable data) {
        setItemAt(location, data, true);
    }

    public void setItemAt(int location, Object object, boolean isNotify) {
        if (object != null && object instanceof Serializable) {
            // location must be within 0 to size - 1, as ArrayList.set requires.
            this.items.set(location, (Serializable) object);
            if (isNotify) {
                notifyItemChanged(location);
            }
        }

    }

    @Override
    public void insertItem(int location, Serializable data) {
        if (data == null) {
            return;
        }
        // A location outside the list, including -1 and size, appends through addItem, which
        // notifies at the new last index.
        if (location < 0 || location >= getItemCount()) {
            addItem(data, true);
        } else {
            items.add(location, data);
            notifyItemInserted(location);
        }
    }

    @Override
    public void removeItem(int location) {
        removeItemAt(location, true);
    }

    public void removeItemAt(int location, boolean isNotify) {
        // ArrayList.remove(int) shifts later items down by one; location must be in range.
        items.remove(location);
        if (isNotify) {
            notifyItemRemoved(location);
        }
    }
}
