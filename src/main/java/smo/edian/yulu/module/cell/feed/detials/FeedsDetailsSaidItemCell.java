/*
 * Binds a FeedsSaidBean to a post-detail header: author name and avatar, title, topic, a time line
 * with an optional read count, an image grid and a follow button. The cell registers itself as the
 * grid's item-click listener when it creates a holder. A tapped image opens PhotosActivity with
 * the tapped URL and the URLs of all images in the grid. The grid's IconAdapter is created on the
 * first bind of a holder and refreshed with updateData on later binds.
 */
package smo.edian.yulu.module.cell.feed.detials;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import com.facebook.drawee.view.SimpleDraweeView;

import font.FontHelper;

import router.ClickListeners;

import java.util.ArrayList;

import smo.edian.yulu.R;
import smo.edian.yulu.common.widget.grid.GridNineLayout;
import smo.edian.yulu.module.bean.common.Icon;
import smo.edian.yulu.module.bean.feed.FeedsSaidBean;
import smo.edian.yulu.ui.photo.PhotosActivity;

import common.FeedUtils;

import adapter.IconAdapter;

public class FeedsDetailsSaidItemCell extends ItemCell<FeedsSaidBean, FeedsDetailsSaidItemCell.ViewHolder> implements GridNineLayout.OnItemClickListener {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ViewHolder holder = new ViewHolder(ViewHolder.inflate(parent, R.layout.cell_item_details_header_said));
        holder.icons.setOnItemClickListener(this);
        return holder;
    }

    @Override
    public void onItemClick(GridNineLayout gridView, View childView, int position) {
        // Only an IconAdapter is handled, because the icon list and the tapped item are both read
        // from it; with any other adapter, or none, the tap does nothing.
        if (gridView.getAdapter() != null && gridView.getAdapter() instanceof IconAdapter) {
            ArrayList<String> urls = new ArrayList<>();
            for (Icon icon : ((IconAdapter) gridView.getAdapter()).getIcons()) {
                // Every list entry goes through getImageUrl with the same (byte) 4 argument as the
                // tapped URL below, so the tapped URL is built the same way as the entries in the
                // list.
                urls.add(FeedUtils.getImageUrl(icon.getUrl(), (byte) 4));
            }
            String url = FeedUtils.getImageUrl(((IconAdapter) gridView.getAdapter()).getItem(position).getUrl(), (byte) 4);
            PhotosActivity.start(gridView.getContext(), url, urls);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, FeedsSaidBean item, int listPosition) {
        // Name and avatar carry the same profile path in their R.id.url tag, built from the
        // author's uid; for example, uid 42 gives "/user/profile/42".
        holder.name.setTag(R.id.url, "/user/profile/" + item.getUid());
        holder.avatar.setTag(R.id.url, "/user/profile/" + item.getUid());
        // The name gets a fixed fallback string, while the title below gets null as its fallback.
        FeedUtils.bindText(holder.name, item.getName(), "匿名用户");
        holder.avatar.setImageURI(FeedUtils.getAvatarUrl(item.getAvatar()));
        FeedUtils.bindText(holder.title, item.getTitle(), null);
        FeedUtils.bindTopic(holder.topic, item.getTopic(), item.getTid());
        // The read count is added only above 1000; for example, look_count 1500 gives the time-ago
        // text, " ・ ", the formatted count and "次阅读", while a count of exactly 1000 shows only the
        // time.
        holder.subname.setText(item.getLook_count() > 1000 ? FeedUtils.formatTimeAgo(item.getTime()) + " ・ " + FeedUtils.formatCountWan(item.getLook_count()) + "次阅读" : FeedUtils.formatTimeAgo(item.getTime()));
        if (item.getIcons() != null && item.getIcons().size() > 0) {
            holder.icons.setVisibility(View.VISIBLE);
            // A recycled holder keeps its adapter, so later binds only swap the data rather than
            // build a new adapter.
            if (holder.icons.getAdapter() == null) {
                holder.icons.setAdapter(new IconAdapter(item.getIcons()));
            } else {
                holder.icons.getAdapter().updateData(item.getIcons());
            }
        } else {
            // A null or empty icon list hides the grid with GONE, so it takes no space.
            holder.icons.setVisibility(View.GONE);
        }
        // A subscribed author gets no button; otherwise bindFollowState is always called with
        // false, because this branch runs only when isSubscribe() is false.
        if (item.isSubscribe()) {
            holder.subscribe.setVisibility(View.GONE);
        } else {
            holder.subscribe.setVisibility(View.VISIBLE);
            FeedUtils.bindFollowState(holder.subscribe, item.isSubscribe());
        }
    }

    /**
     * Looks up the views once per holder, applies the "iconfont" font to the topic view, and gives
     * topic, name and avatar the listener from ClickListeners.getEmptyListener().
     */
    public static class ViewHolder extends ItemCell.ViewHolder {
        protected SimpleDraweeView avatar;
        protected TextView name;
        protected TextView title;
        protected TextView subname;
        protected TextView subscribe;
        protected TextView topic;
        protected GridNineLayout icons;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            subname = itemView.findViewById(R.id.subname);
            title = itemView.findViewById(R.id.title);
            subscribe = itemView.findViewById(R.id.subscribe_btn);
            topic = itemView.findViewById(R.id.topic);
            icons = itemView.findViewById(R.id.icons);
            FontHelper.getInstance().applyFont(topic, "iconfont");
            topic.setOnClickListener(ClickListeners.getEmptyListener());
            name.setOnClickListener(ClickListeners.getEmptyListener());
            avatar.setOnClickListener(ClickListeners.getEmptyListener());
        }

        public TextView getSubscribe() {
            return subscribe;
        }
    }
}
