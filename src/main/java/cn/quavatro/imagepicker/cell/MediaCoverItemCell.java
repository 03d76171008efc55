/*
 * Shows one media item as a square grid thumbnail. The holder builds a 200×200 image view from the
 * app's resource cache and places it under the inflated layout's own children. Binding loads the
 * item's URI into that view at the same size. The span weight takes a third of the base cell's
 * weight, so the cell fills one column of a three-column grid.
 */
package cn.quavatro.imagepicker.cell;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.quavatro.core.BaseApplication;
import cn.quavatro.core.widget.adapter.cell.ItemCell;
import smo.edian.yulu.R;
import cn.quavatro.imagepicker.entity.MediaEntity;

public class MediaCoverItemCell extends ItemCell<MediaEntity, MediaCoverItemCell.ViewHolder> {
    @Override
    public void onBindViewHolder(ViewHolder holder, MediaEntity item, int position) {
        BaseApplication.getInstance().getResourceCache().displayImage(holder.coverView,
                200,
                200, Uri.parse(item.getUri()));
    }

    @Override
    public int getSpanCountWeight() {
        // Integer division: the result is the base weight divided by 3, rounded down.
        return super.getSpanCountWeight() / 3;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The inflated root is cast to ViewGroup, so the layout's root must be a ViewGroup or the
        // cast throws.
        return new ViewHolder((ViewGroup) ViewHolder.inflate(parent, R.layout.image_picker_item_media_extend_grid));
    }


    public static class ViewHolder extends ItemCell.ViewHolder {
        public ImageView previewView;
        public ImageView coverView;

        public ViewHolder(@NonNull ViewGroup itemView) {
            super(itemView);
            // The preview child is kept so a click handler can hit-test whether a tap fell on it
            // rather than on the rest of the cover.
            previewView = itemView.findViewById(R.id.preview);
            coverView = BaseApplication.getInstance().getResourceCache()
                    .createImageView(itemView,
                            200,
                            200, 1.0F);
            // Index 0 puts the cover first in the FrameLayout's child order, so it is drawn
            // beneath the layout's other children, including the preview view.
            itemView.addView(coverView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }
    }

}
