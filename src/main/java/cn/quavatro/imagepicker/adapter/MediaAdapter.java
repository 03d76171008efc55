/*
 * Backs a media grid in which each cell shows a cover thumbnail under a selection badge. The
 * entity list and the selection list are stored as given, not copied, so the caller and this
 * adapter share them. The selection list keeps pick order. With maxCount above 1 the badge shows
 * the 1-based pick number, and otherwise it shows one fixed string. toggleSelection keeps the
 * selection within maxCount: single-pick replaces the old pick, and multi-pick at capacity drops
 * the oldest. It refreshes every row whose badge text shifts. Binding also prunes rows whose file
 * no longer exists.
 */
package cn.quavatro.imagepicker.adapter;

import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import smo.edian.yulu.R;
import cn.quavatro.imagepicker.entity.MediaEntity;

import app.AppContext;
import loader.ImageLoader;
import loader.ImageLoaderProvider;
import app.media.MediaQuery;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.CoverViewHolder> implements ImageLoaderProvider {

    public final List<MediaEntity> entities;
    public final ArrayList<MediaEntity> selectedEntities;
    public LayoutInflater inflater = null;
    public final int maxCount;
    public Typeface typeface = null;

    public MediaAdapter(List<MediaEntity> entities, ArrayList<MediaEntity> selected, int maxCount){
        super();
        // Null arguments become fresh lists, so the final fields are never null and later calls
        // need no null checks.
        entities = entities == null ? new ArrayList<>() : entities;
        selected = selected == null ? new ArrayList<>() : selected;
        this.entities = entities;
        this.selectedEntities = selected;
        this.maxCount = maxCount;
    }

    /**
     * The font asset is read once, on the first onCreateViewHolder, and then reused for every
     * holder until clearTypeface drops it.
     */
    private Typeface loadTypeface(){
        if(typeface == null){
            typeface = Typeface.createFromAsset(AppContext.getContext().getAssets(), "imagepicker_font.ttf");
        }
        return typeface;
    }
    public void clearTypeface(){
        typeface = null;
    }

    public List<MediaEntity> getEntities() {
        return entities;
    }
    public MediaEntity getEntity(int index){
        return entities.get(index);
    }

    /**
     * For example, maxCount 9 with 3 picks gives " (3/9)". A maxCount of 1 or less gives an empty
     * string, so single-pick shows no counter.
     */
    public String getCountText() {
        if(maxCount <= 1){
            return "";
        }
        StringBuilder builder = new StringBuilder().append(" (")
                .append(selectedEntities.size()).append("/").append(maxCount).append(")");
        return builder.toString();
    }

    public ArrayList<MediaEntity> getSelectedEntities() {
        return selectedEntities;
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public static class CoverViewHolder extends RecyclerView.ViewHolder{
        public ImageView coverView;
        public TextView selectView;
        /**
         * The inflated grid item is itself the itemView. If it holds more than one child, the
         * child at index 0 is removed. The loader's cover view is then inserted at index 0 to fill
         * the frame, so it draws beneath the select badge.
         */
        public CoverViewHolder(@NonNull ViewGroup parent, ImageLoader imageLoader, Typeface typeface) {
            super(parent);
            selectView = parent.findViewById(R.id.select);
            if(parent.getChildCount() > 1){
                parent.removeViewAt(0);
            }
            parent.addView(coverView = imageLoader.createView(parent, 200, 200, 1f), 0, new FrameLayout.LayoutParams(-1, -1));
            if(typeface != null){
                selectView.getPaint().setTypeface(typeface);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CoverViewHolder holder, int position) {
        MediaEntity entity = entities.get(position);
        // A row whose file is gone is taken out of the list once the layout that binds it is done,
        // as notifying during a bind throws.
        if(!MediaQuery.fileExists(entity)){
            holder.itemView.post(() -> {
                // The position is looked up again when the task runs, because the list may have
                // shifted since the bind. The stale row is still drawn once below.
                final int index = entities.indexOf(entity);
                if(index >= 0){
                    entities.remove(index);
                    notifyItemRemoved(index);
                }
            });
        }
        imageLoader().display(holder.coverView,200, 200, Uri.parse(entity.getUri()));
        // The badge reads the entity's place in pick order. For example, the third pick shows "3"
        // in multi-pick mode, while single-pick shows the image_picker_select string.
        final int index = selectedEntities.indexOf(entity);
        if(index >= 0){
            holder.selectView.setSelected(true);
            holder.selectView.setText(maxCount > 1 ? ("" + (index + 1)) : holder.selectView.getResources().getString(R.string.image_picker_select));
        }else{
            holder.selectView.setSelected(false);
            holder.selectView.setText("");
        }
    }

    @NonNull
    @Override
    public CoverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is cached from the first parent's context and reused for every later
        // holder.
        if(inflater == null){
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new CoverViewHolder((ViewGroup) inflater.inflate(R.layout.image_picker_item_media_grid, parent, false), imageLoader(), loadTypeface());
    }

    public void replaceEntities(List<MediaEntity> entities) {
        // The same list object is cleared and refilled so that the shared reference stays valid. A
        // null or empty argument leaves it empty, and the whole grid is redrawn.
        this.entities.clear();
        if(entities != null && entities.size() > 0){
            this.entities.addAll(entities);
        }
        notifyDataSetChanged();
    }

    /**
     * Clicking a selected item removes it. Clicking an unselected item first makes room if needed,
     * then appends it and refreshes its row. A null entity at that position does nothing.
     */
    public void toggleSelection(int position){
        final MediaEntity entity = this.entities.get(position);
        if(entity == null){
            return;
        }
        int offset = selectedEntities.indexOf(entity);
        if(offset >= 0){
            selectedEntities.remove(offset);
            notifyItemChanged(position);
            // Every pick after the removed one moves down a number. For example, removing B from
            // [A,B,C] refreshes C's row so it shows 2. Removing the last pick needs no
            // renumbering.
            if(this.maxCount > 1 && offset != selectedEntities.size()){
                for(int i = offset; i < selectedEntities.size(); i++) {
                    offset = entities.indexOf(selectedEntities.get(i));
                    if(offset >= 0){
                        notifyItemChanged(offset);
                    }
                }
            }
        }else {
            if(this.maxCount <= 1 && selectedEntities.size() > 0){
                // Grid positions are gathered before the clear, because clearing empties the list
                // they are read from.
                List<Integer> position_list = new ArrayList<>();
                for (MediaEntity item : selectedEntities){
                    int position_index = entities.indexOf(item);
                    if(position_index >= 0){
                        position_list.add(position_index);
                    }
                }
                selectedEntities.clear();
                for(Integer index : position_list){
                    notifyItemChanged(index);
                }
            }else if(maxCount > 1 && selectedEntities.size() == maxCount){
                // 滚动替换
                int update_position = entities.indexOf(selectedEntities.remove(0));
                if(update_position >= 0){
                    notifyItemChanged(update_position);
                }
                for(MediaEntity item : selectedEntities){
                    update_position = entities.indexOf(item);
                    if(update_position >= 0){
                        notifyItemChanged(update_position);
                    }
                }
            }
            selectedEntities.add(entity);
            notifyItemChanged(position);
        }
    }

    public void toggleEntity(MediaEntity entity){
        // An entity that is not in the grid list is ignored.
        int position = entities.indexOf(entity);
        if(position < 0){
            return;
        }
        toggleSelection(position);
    }
}
