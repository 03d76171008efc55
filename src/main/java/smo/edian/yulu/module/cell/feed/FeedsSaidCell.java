/*
 * Renders a feed post with an image grid on top of BaseFeedsCell. getFeedsViewHolder inflates the
 * layout and registers this cell as the grid's tap listener. onBindViewHolder lets the base class
 * bind the shared parts before it fills the grid. A grid tap opens PhotosActivity with the image
 * URLs of all the post's icons.
 */
package smo.edian.yulu.module.cell.feed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import smo.edian.yulu.R;
import smo.edian.yulu.common.widget.grid.GridNineLayout;
import smo.edian.yulu.module.bean.common.Icon;
import smo.edian.yulu.module.bean.feed.FeedsSaidBean;
import smo.edian.yulu.ui.photo.PhotosActivity;

import common.FeedUtils;

import adapter.IconAdapter;

public class FeedsSaidCell extends BaseFeedsCell<FeedsSaidBean, FeedsSaidCell.ViewHolder> implements GridNineLayout.OnItemClickListener {

    public static class ViewHolder extends BaseFeedsCell.ViewHolder {

        GridNineLayout icons;

        public ViewHolder(View itemView) {
            super(itemView);
            icons = itemView.findViewById(R.id.icons);
        }
    }

    @Override
    public void onItemClick(GridNineLayout parent, View itemView, int position) {
        // Only a grid backed by an IconAdapter can be opened; a tap on any other grid is ignored.
        if (parent.getAdapter() == null || !(parent.getAdapter() instanceof IconAdapter)) {
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        for (Icon icon : ((IconAdapter) parent.getAdapter()).getItems()) {
            images.add(FeedUtils.getImageUrl(icon.getUrl(), (byte) 4));
        }
        // The tapped URL uses the same size argument as the list, so it matches one of its
        // entries.
        String image = FeedUtils.getImageUrl(((IconAdapter) parent.getAdapter()).getItem(position).getUrl(), (byte) 4);
        PhotosActivity.start(parent.getContext(), image, images);
    }

    @Override
    public FeedsSaidCell.ViewHolder getFeedsViewHolder(ViewGroup parent) {
        FeedsSaidCell.ViewHolder holder = new FeedsSaidCell.ViewHolder(FeedsSaidCell.ViewHolder.inflate(parent, R.layout.cell_item_feeds_said));
        holder.icons.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, FeedsSaidBean bean, int position) {
        super.onBindViewHolder(holder, bean, position);

        // The adapter is created once per holder and reused on later binds by swapping its items.
        // A null or empty icon list hides the grid instead.
        if (null != bean.getIcons() && bean.getIcons().size() > 0) {
            holder.icons.setVisibility(View.VISIBLE);
            if (null == holder.icons.getAdapter()) {
                holder.icons.setAdapter(new IconAdapter(bean.getIcons()));
            } else {
                holder.icons.getAdapter().setItems(bean.getIcons());
            }
        } else {
            holder.icons.setVisibility(View.GONE);
        }
    }
}
