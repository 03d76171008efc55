/*
 * Backs a picker grid on top of SimpleRecyclerAdapter. Positions inside the item list get cover
 * cells, and positions beyond it get view type 1. The selection list keeps pick order and is
 * shared with the caller. Cells show a 1-based pick number when maxCount is above 1.
 * updateSelection does all selection changes: adding evicts the oldest picks until there is room,
 * and removing renumbers the later picks. Its notify flag decides whether the affected rows are
 * refreshed. setSelected passes false, so its callers must refresh the rows themselves. The font
 * is cached until release.
 */
package cn.quavatro.imagepicker.adapter;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.quavatro.core.widget.adapter.recycler.SimpleRecyclerAdapter;
import smo.edian.yulu.R;
import cn.quavatro.imagepicker.entity.MediaEntity;

import app.AppContext;
import loader.ImageLoader;
import loader.ImageLoaderProvider;
import app.util.DensityUtils;

import java.util.ArrayList;

public class MediaPickerAdapter extends SimpleRecyclerAdapter<MediaEntity, RecyclerView.ViewHolder> implements ImageLoaderProvider {

    public Typeface typeface = null;
    public final int maxCount;
    public final ArrayList<MediaEntity> selectedEntities;
    /**
     * Three dp converted to pixels once per adapter, then passed to the loader for every cover
     * view.
     */
    public final int spacing = DensityUtils.dpToPx(3.0F);

    public MediaPickerAdapter(int maxCount, ArrayList<MediaEntity> selected){
        super();
        this.maxCount = maxCount;
        selected = selected == null ? new ArrayList<>() : selected;
        this.selectedEntities = selected;
    }


    public final Typeface loadTypeface(){
        if(typeface == null){
            typeface = Typeface.createFromAsset(AppContext.getContext().getAssets(), "imagepicker_font.ttf");
        }
        return typeface;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 10 items, position 10 gets type 1 while positions 0 to 9 get type 0.
        return position < getItems().size() ? 0 : 1;
    }

    public static class CoverViewHolder extends RecyclerView.ViewHolder{
        public ImageView coverView;
        public TextView selectView;
        public CoverViewHolder(@NonNull ViewGroup parent, ImageLoader imageLoader, Typeface typeface, int spacing) {
            super(parent);
            selectView = parent.findViewById(R.id.select);
            if(parent.getChildCount() > 1){
                parent.removeViewAt(0);
            }
            parent.addView(coverView = imageLoader.createView(parent, 200, 200, 1f, spacing), 0, new FrameLayout.LayoutParams(-1, -1));
            if(typeface != null){
                selectView.getPaint().setTypeface(typeface);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CoverViewHolder){
            CoverViewHolder coverViewHolder = (CoverViewHolder) holder;
            MediaEntity entity = getItem(position);
            // A missing URI skips only the image load, and the badge is still updated below.
            if(!TextUtils.isEmpty(entity.getUri())){
                imageLoader().display(coverViewHolder.coverView,200, 200, Uri.parse(entity.getUri()));
            }
            final int index = selectedEntities.indexOf(entity);
            if(index >= 0){
                coverViewHolder.selectView.setSelected(true);
                coverViewHolder.selectView.setText(maxCount > 1 ? ("" + (index + 1)) : coverViewHolder.selectView.getResources().getString(R.string.image_picker_select));
            }else{
                coverViewHolder.selectView.setSelected(false);
                coverViewHolder.selectView.setText("");
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 1){
            return null;
        }
        return new CoverViewHolder((ViewGroup) getLayoutInflater(parent).inflate(R.layout.image_picker_item_media_grid, parent, false),
                imageLoader(), loadTypeface(), spacing);
    }

    @Override
    public void release() {
        typeface = null;
        super.release();
    }

    /**
     * 是否已选
     * @param position 位置
     * @return 是否选中
     */
    public boolean isSelected(int position){
        // The lookup uses indexOf, so membership depends on the entities' equals.
        return this.selectedEntities.indexOf(getItem(position)) >= 0;
    }

    /**
     * 选中状态变化
     * @param position 位置
     */
    public void onSelectChanged(int position) {

    }

    /**
     * 设置是否选中状态
     * @param position 位置
     * @param selected 选中状态
     */
    public void setSelected(int position, boolean selected){
        // This never notifies, so rows redraw only when the caller refreshes them.
        this.updateSelection(position, selected, false);
    }

    /**
     * 更新选中状态
     * @param position 位置
     * @param selected 选中状态
     * @param notify 是否及时通知更新
     */
    public void updateSelection(int position, boolean selected, boolean notify){
        if(selected && !isSelected(position)){

            // A maxCount of 0 or below acts as 1. For example, maxCount 3 with [A,B,C] plus D
            // evicts A and gives [B,C,D]. With notify on, A's row and all three remaining rows are
            // refreshed.
            final int offset = Math.max(1, this.maxCount);
            // 删除超过的长度
            while (this.selectedEntities.size() >= offset){
                MediaEntity item = selectedEntities.remove(0);
                if(notify){
                    notifyItemChanged(getItems().indexOf(item));
                }
            }
            // 添加新的item
            selectedEntities.add(getItem(position));
            // 更新选中状态
            if(notify){
                // Every selected row is refreshed, the new one included, because eviction shifts
                // their numbers.
                for(int i = 0,size=selectedEntities.size(); i < size; i++) {
                    notifyItemChanged(getItems().indexOf(selectedEntities.get(i)));
                }
            }
        }else if(!selected && isSelected(position)){
            final MediaEntity entity = getItem(position);
            // The index is read before removal, so the loop starts at the first pick that moved
            // down. For example, removing A from [A,B,C] refreshes B and C, which become 1 and 2.
            int index = selectedEntities.indexOf(entity);
            selectedEntities.remove(entity);
            if(notify){
                notifyItemChanged(position);
                for(int i = index,size=selectedEntities.size(); i < size; i++) {
                    notifyItemChanged(getItems().indexOf(selectedEntities.get(i)));
                }
            }
        }
    }

    public int getSelectedCount() {
        return selectedEntities.size();
    }
    public ArrayList<MediaEntity> getSelectedEntities(){
        return selectedEntities;
    }
}
