/*
 * Renders the header row of a comment list from a CommentHeaderBean, within an adapter built on
 * ItemCell. onCreateViewHolder inflates the layout, and the ViewHolder constructor looks up the
 * views and attaches click listeners once per holder; onBindViewHolder then fills those views for
 * each bean. Binding shows the author's avatar, a bold black name followed by a relative time in a
 * secondary colour, the comment text, an optional image and the like count. The like status is
 * cached on the bean itself: 0 means it has not been checked yet, and it is resolved once from the
 * local operation database.
 */
package smo.edian.yulu.module.cell.comment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.db.OperationDatabase;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import com.facebook.drawee.view.SimpleDraweeView;

import span.SpanTextBuilder;

import router.ClickListeners;

import app.util.DensityUtils;

import app.user.UserManager;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.comment.CommentHeaderBean;

import common.FeedUtils;

import font.FontHelper;

import listener.ImageClickListener;

public class CommentHeaderItemCell extends ItemCell<CommentHeaderBean, CommentHeaderItemCell.ViewHolder> {

    @Override
    public ItemCell.ViewHolder onCreateViewHolder(ViewGroup parent) {

        View itemView = ViewHolder.inflate(parent, R.layout.cell_item_comment_header_view);

        ViewHolder holder = new ViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, CommentHeaderBean data, int position) {
        initViewHolderData(holder, data, position);
    }

    private void initViewHolderData(CommentHeaderItemCell.ViewHolder holder, CommentHeaderBean bean, int position) {

        // Tags are set on every bind because holders are recycled, so each row overwrites the
        // previous row's profile path under R.id.url for the listeners set in ViewHolder.
        holder.name.setTag(R.id.url, "/user/profile/" + bean.getUid());
        holder.avatar.setTag(R.id.url, "/user/profile/" + bean.getUid());
        holder.avatar.setImageURI(FeedUtils.getAvatarUrl(bean.getAvatar()));
        holder.name.setText(new SpanTextBuilder(FeedUtils.getDisplayName(bean.getName())
                , new StyleSpan(Typeface.BOLD)
                , new ForegroundColorSpan(Color.BLACK))
                .appendStyled("  ・  " + FeedUtils.formatTimeAgo(bean.getTime()), new ForegroundColorSpan(DensityUtils.getResources().getColor(R.color.colorCommonOther))));
        FeedUtils.bindText(holder.content, bean.getContent(), null);
        // The GONE branch is required because a recycled holder may still show the previous row's
        // image.
        if (null != bean.getIcon() && bean.getIcon().isValid()) {
            String url = bean.getIcon().getUrl();
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageURI(Uri.parse(url));
            holder.icon.setTag(R.id.icon, url);
            // The ratio is width divided by height, but never below 2; it falls back to 2 when
            // either dimension is under 1. For example, 800x200 gives 4, and 400x400 gives 1,
            // which is raised to 2.
            holder.icon.setAspectRatio(Math.max(2f, ((bean.getIcon().getW() >= 1 && bean.getIcon().getH() >= 1) ? ((float) bean.getIcon().getW()) / bean.getIcon().getH() : 2f)));
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        // A status of 0 means unchecked. For a logged-in user it becomes 1 if a "comment"
        // operation of type 1 is stored for this user and comment id, and -1 otherwise, so later
        // binds skip the query. Users with an id of 0 or less keep 0 and are checked again on each
        // bind.
        if (0 == bean.getLike_status()) {
            long userId = UserManager.getInstance().getUserId();
            if (userId > 0) {
                bean.setLike_status(OperationDatabase.getInstance().hasTableOperationStatus("comment", userId, 1, bean.getId()) ? 1 : -1);
            }
        }
        FeedUtils.bindLikeCount(holder.like, bean.getLike_count(), 1 == bean.getLike_status());
    }

    /**********************************************************************************************/
    /**
     * View
     */
    public static class ViewHolder extends ItemCell.ViewHolder {

        /**
         * Package-private, unlike the text views, and used only within this class.
         */
        SimpleDraweeView avatar, icon;
        public TextView name, like, content;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            like = itemView.findViewById(R.id.like);
            content = itemView.findViewById(R.id.content);

            // The typeface is set once per holder here rather than on each bind.
            FontHelper.getInstance().applyTypeface(like, "iconfont");
            name.setOnClickListener(ClickListeners.urlClickListener());
            avatar.setOnClickListener(ClickListeners.urlClickListener());
            icon.setOnClickListener(new ImageClickListener());
        }

    }

}
