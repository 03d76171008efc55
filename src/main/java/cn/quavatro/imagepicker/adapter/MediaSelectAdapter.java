/*
 * Shows the chosen media as a grid of covers, each with a close view. The cover views are created
 * and filled through the application's resource cache. All cells share one static pixel spacing,
 * which is computed when the class first loads. Each holder inserts its cover beneath the inflated
 * item's own children, and each bind loads the entity's URI into that cover.
 */
package cn.quavatro.imagepicker.adapter;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.quavatro.core.BaseApplication;
import cn.quavatro.core.widget.adapter.cell.ItemCell;
import cn.quavatro.core.widget.adapter.recycler.SimpleRecyclerAdapter;
import smo.edian.yulu.R;
import cn.quavatro.imagepicker.entity.MediaEntity;

import app.util.DensityUtils;

public class MediaSelectAdapter extends SimpleRecyclerAdapter<MediaEntity, MediaSelectAdapter.ViewHodler> {

    /**
     * Two dp converted to pixels once and shared by every cell of every instance.
     */
    public static final int spacing = DensityUtils.dpToPx(2.0F);

    public static int getSpacing(){
        return spacing;
    }

    public static class ViewHodler extends ItemCell.ViewHolder{
        public ImageView coverView;
        public TextView closeView;
        public ViewHodler(@NonNull ViewGroup parent) {
            super(parent);
            closeView = parent.findViewById(R.id.close);
            // The cover is inserted at index 0 and fills the frame, so it draws beneath the close
            // view.
            parent.addView(coverView = BaseApplication.getInstance().getResourceCache().createView(parent, 200, 200, 1f, MediaSelectAdapter.getSpacing()), 0, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHodler holder, int position) {
        MediaEntity entity = this.getItem(position);
        // The cover is filled through the same resource cache that created it, at a requested size
        // of 200 by 200.
        BaseApplication.getInstance().getResourceCache().display(holder.coverView, 200, 200, Uri.parse(entity.getUri()));
    }

    @NonNull
    @Override
    public ViewHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHodler((ViewGroup) ItemCell.ViewHolder.inflate(parent, R.layout.image_picker_item_media_extend_select_grid));
    }
}
