/*
 * Shows several named groups of items as one continuous list, in the insertion order of the groups
 * map. A global position is resolved by walking the groups in order, skipping null groups and
 * subtracting each group's size until the position falls inside one. Inserting, removing and
 * replacing compute the global index the same way, so the matching notify call can be made. The
 * visible count is capped by maxItemCount. Group contents and order are saved to and restored from
 * a state map, together with the base adapter's state.
 */
package cn.quavatro.core.widget.adapter.recycler;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Map;

public class GodCellRecyclerAdapter extends ItemCellRecyclerAdapter<Serializable> {

    /**
     * Insertion order is the display order; a group mapped to null counts as empty.
     */
    public final LinkedHashMap<String, ArrayList> groups = new LinkedHashMap<>();

    /**
     * 最多显示的条数
     */
    public int maxItemCount = Integer.MAX_VALUE;

    public GodCellRecyclerAdapter(String... groupArray)
    {
        super();
        // With no names given, one group named "datas" is created, so the map is never empty after
        // construction.
        if(groupArray==null || groupArray.length<1)
        {
            resetGroup("datas",null);
            return;
        }
        // Each name gets an empty group in the given order; a repeated name reuses and clears the
        // same group.
        for(String group : groupArray)
        {
            resetGroup(group,null);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean saveState(HashMap<String, Serializable> bundle) {
        // A copy of the map and of each group is stored, not the live lists.
        LinkedHashMap<String,ArrayList> copy = new LinkedHashMap<>();
        for(Map.Entry<String,ArrayList> entry : this.groups.entrySet())
        {
            copy.put(entry.getKey(),entry.getValue() == null ? null : new ArrayList(entry.getValue()));
        }
        // The key must match the one read in restoreState.
        bundle.put("god_recycler_adapter_data",copy);
        return super.saveState(bundle);
    }

    @SuppressWarnings({"unchecked","rawtypes"})
    @Override
    public void restoreState(HashMap<String, Serializable> bundle) throws Exception {
        LinkedHashMap<String,ArrayList> cacheGroups = (LinkedHashMap<String, ArrayList>) bundle.get("god_recycler_adapter_data");
        // Saved groups are put into the existing map. Names already present keep their place and
        // take the saved list, saved names not yet present are appended, and groups missing from
        // the saved state stay as they are.
        for(Map.Entry<String,ArrayList>entry :cacheGroups.entrySet())
        {
            groups.put(entry.getKey(),entry.getValue());
        }
        super.restoreState(bundle);
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getItemCount() {
        int count = 0;
        for(Map.Entry<String,ArrayList> entry : getGroups().entrySet()){
            ArrayList groupItems = entry.getValue();
            if(groupItems==null){
                continue;
            }
           count+=groupItems.size();
        }
        // Example: groups of 3 and 5 items with maxItemCount 6 give 6.
        return Math.min(count, maxItemCount);
    }

    @Override
    public void clearCells() {
        super.clearCells();
    }

    @Override
    public Serializable getItem(int position) {
        for(Map.Entry<String,ArrayList> entry : getGroups().entrySet())
        {
            ArrayList groupItems = entry.getValue();
            if(groupItems==null)
            {
                continue;
            }
            // Example: with groups of sizes 2 and 3, position 3 skips the first group (3 >= 2) and
            // becomes index 1 of the second.
            if(position<groupItems.size()){
                return (Serializable) groupItems.get(position);
            }
            position-=groupItems.size();
        }
        // A position past the end of every group gives null rather than throwing.
        return null;
    }

    public void addItem(String group,int position,Object object,boolean isNotify)
    {
        if(TextUtils.isEmpty(group) || object == null)
        {
            return;
        }
        ArrayList items = getOrCreateGroup(group);
        // A position outside the group, including -1, appends and sets position to -1, so the
        // notify step reports the group's last slot.
        if(position>=0 && position<items.size())
        {
            items.add(position,object);
        }else{
            items.add(object);
            position = -1;
        }
        if(!isNotify){
            return;
        }
        // start sums the sizes of the groups before the target group. Example: with group a(2) and
        // b(2), appending to b reports 2 + 3 - 1 = 4.
        int start = 0;
        for(Map.Entry<String,ArrayList> entry : getGroups().entrySet()){
            ArrayList target = entry.getValue();
            if(group.equals(entry.getKey()))
            {
                if(position<0)
                {
                    notifyItemInserted(Math.max(0,start+target.size()-1));
                }else{
                    notifyItemInserted(start+position);
                }
                break;
            }
            start+=(target==null ? 0 : target.size());
        }
    }

    public void appendItem(String group,Object object,boolean isNotify)
    {
        this.addItem(group,-1,object,isNotify);
    }

    @SuppressWarnings("unchecked")
    public void addItems(String group,int section,Collection items,boolean isNotify)
    {
        if(TextUtils.isEmpty(group) || items==null || items.size()<1)
        {
            return;
        }
        // Without notification, the items go straight into the group; with it, the loop below also
        // finds the group's global start.
        if(!isNotify)
        {
            ArrayList newItems = getOrCreateGroup(group);
            if(section>=0 && section<newItems.size())
            {
                newItems.addAll(section,items);
            }else{
                newItems.addAll(items);
            }
            return;
        }
        int start = 0;
        for(Map.Entry<String,ArrayList> entry: getGroups().entrySet())
        {
            ArrayList newItems = entry.getValue();
            if(group.equals(entry.getKey()))
            {
                if(newItems==null)
                {
                    newItems = new ArrayList();
                    getGroups().put(group,newItems);
                }
                if(section>=0 && section<newItems.size())
                {
                    // Example: groups a(4) and b(2); adding 3 items to b at section 1 gives start
                    // 4 + 1 = 5 and notifies the range 5 to 7.
                    start += section;
                    newItems.addAll(section,items);
                }else{
                    start+=newItems.size();
                    newItems.addAll(items);
                }
                notifyItemRangeInserted(start,items.size());
                return;
            }
            // Groups before the target add their sizes to start; null groups add nothing.
            start+=(newItems!=null ? newItems.size() : 0);
        }
    }

    public void appendItems(String group,Collection items,boolean isNotify)
    {
        addItems(group, -1,items,isNotify);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void updateItem(int location, Serializable data) {
        replaceItem(location, data,true);
    }

    @SuppressWarnings("unchecked")
    public boolean replaceItem(int position,Object object,boolean isNotify)
    {
        // location keeps the global index for notifyItemChanged, while position becomes
        // group-local.
        int location = position;
        for(Map.Entry<String,ArrayList> entry: getGroups().entrySet())
        {
            ArrayList newItems = entry.getValue();
            if(newItems==null)
            {
                continue;
            }
            if(position<newItems.size())
            {
                newItems.set(position,object);
                if(isNotify)
                {
                    notifyItemChanged(location);
                }
                return true;
            }
            position-=newItems.size();
        }
        // Returns false when the position lies past every group; the object replaces an element
        // and is never inserted.
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void insertItem(int location, Serializable data) {
        // count is capped by maxItemCount, so locations at or beyond the cap take the append path
        // below.
        int count = getItemCount();
        if(location>=0 && location < count)
        {
            int start = 0;
            for(Map.Entry<String,ArrayList> entry : getGroups().entrySet())
            {
                ArrayList items = entry.getValue();
                int end = start + (items!=null ? items.size() :0);
                // A location equal to a group's end inserts at that group's tail, not at the next
                // group's head. Example: with groups a(2) and b(3), location 2 gives 2 <= 2, so
                // the item goes into a at index 2.
                if(location<=end)
                {
                    items.add(location-start ,data);
                    notifyItemInserted(location);
                    return;
                }
                start = end;
            }
            return;
        }
        // out of range: append to the last group that exists
        ArrayList<Map.Entry<String,ArrayList>> entryArrayList = new ArrayList<Map.Entry<String,ArrayList >>(groups.entrySet());
        ListIterator<Map.Entry<String,ArrayList>> iterator = entryArrayList.listIterator(groups.size());
        while (iterator.hasPrevious()){
            Map.Entry<String,ArrayList> entry = iterator.previous();
            ArrayList items = entry.getValue();
            if(items!=null)
            {
                items.add(data);
                // Notifies at count, the item count taken before the insert.
                notifyItemInserted(count);
                return;
            }
        }
    }

    @Override
    public void removeItem(int location) {
        removeItemAt(location,true);
    }

    @SuppressWarnings("unchecked")
    public Object pollItem(int location,boolean isNotify)
    {
        Object result = null;
        // position keeps the global index for the notification, while location becomes
        // group-local.
        int position = location;
        for(Map.Entry<String,ArrayList> entry : getGroups().entrySet())
        {
            ArrayList items = entry.getValue();
            if(items==null)
            {
                continue;
            }
            if(location<items.size())
            {
                // removeItemAt treats a null result as nothing removed.
                result = items.remove(location);
                if(isNotify)
                {
                    notifyItemRemoved(position);
                }
                break;
            }
            location-=items.size();
        }
        return result;
    }

    public boolean removeFromGroup(String group,int location,boolean isNotify)
    {
        if(TextUtils.isEmpty(group))
        {
            return false;
        }
        int start = 0;
        for(Map.Entry<String,ArrayList> entry : getGroups().entrySet())
        {
            ArrayList items = entry.getValue();
            // Groups before the named one add their sizes to start, which gives the global index
            // for the notification.
            if(!group.equals(entry.getKey())){
                start+=(items==null ? 0 : items.size());
                continue;
            }
            if(location>=items.size())
            {
                return false;
            }
            items.remove(location);
            if(isNotify)
            {
                notifyItemRemoved(start+location);
            }
            return true;
        }
        return false;
    }

    public boolean removeItemAt(int location,boolean isNotify)
    {
        return pollItem(location,isNotify) !=null;
    }

    @SuppressWarnings("unchecked")
    public void resetGroup(String group,Collection items)
    {
        if(TextUtils.isEmpty(group)){
            return;
        }
        ArrayList currentItems = getOrCreateGroup(group);
        currentItems.clear();
        if(items!=null && items.size()>=1)
        {
            currentItems.addAll(items);
        }
    }

    /**
     * Every group name and its position are kept; only the lists are emptied.
     */
    public void clearItems(boolean isNotify) {
        if(groups == null)
        {
            return;
        }
        for(Map.Entry<String,ArrayList> entry : getGroups().entrySet())
        {
            if(entry.getValue() ==null){
                continue;
            }
            entry.getValue().clear();
        }
        if (isNotify) {
            notifyDataSetChanged();
        }
    }
    /**
     * A new group is placed at the end of the display order.
     */
    public ArrayList getOrCreateGroup(String group)
    {
        ArrayList items  = getGroups().get(group);
        if(items==null)
        {
            items = new ArrayList();
            getGroups().put(group,items);
        }
        return items;
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
    }

    /**
     * Returns the live map, so changes made through it send no notifications.
     */
    public Map<String,ArrayList> getGroups()
    {
        return this.groups;
    }
}
