/*
 * Binds only the title and topic of a FeedsVideoBean into the video header layout, using the same
 * FeedUtils helpers as the other detail cells.
 */
package smo.edian.yulu.module.cell.feed.detials;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import font.FontHelper;

import router.ClickListeners;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.feed.FeedsVideoBean;

import common.FeedUtils;

public class FeedsDetailsVideoItemCell extends ItemCell<FeedsVideoBean, FeedsDetailsVideoItemCell.ViewHolder> {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(ViewHolder.inflate(parent, R.layout.cell_item_details_header_video));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, FeedsVideoBean item, int listPosition) {
        FeedUtils.bindText(holder.title, item.getTitle(), null);
        FeedUtils.bindTopic(holder.topic, item.getTopic(), item.getTid());
    }

    /**
     * Topic font and click listener are set once when the holder is built, so each bind only fills
     * in the text.
     */
    public static class ViewHolder extends ItemCell.ViewHolder {
        TextView title;
        TextView topic;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            topic = itemView.findViewById(R.id.topic);
            FontHelper.getInstance().applyFont(topic, "iconfont");
            topic.setOnClickListener(ClickListeners.getEmptyListener());
        }
    }
}
