/*
 * Renders one comment row in a list. It uses the same author, time, text, image and like binding
 * as the header cell, and adds a preview block below the comment. When the comment has a valid
 * parent, the block quotes that parent; otherwise it lists the loaded child replies one per line.
 * When the total comment count is larger than the number of loaded children, it adds a grey line
 * giving the count of remaining replies. getCommentReportText builds each quoted line, and
 * initViewHolderData decides what the block shows and hides it when there is nothing to show.
 * Listeners are attached when the holder is created, so binding only sets data and tags.
 */
package smo.edian.yulu.module.cell.comment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Iterator;

import app.db.OperationDatabase;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import com.facebook.drawee.view.SimpleDraweeView;

import span.SpanTextBuilder;

import router.ClickListeners;

import app.util.DensityUtils;

import app.user.UserManager;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.comment.CommentBean;

import common.FeedUtils;

import font.FontHelper;

import listener.ImageClickListener;

public class CommentItemCell extends ItemCell<CommentBean, CommentItemCell.ViewHolder> {

    @Override
    public ItemCell.ViewHolder onCreateViewHolder(ViewGroup parent) {

        View itemView = ViewHolder.inflate(parent, R.layout.cell_item_comment_view);

        ViewHolder holder = new ViewHolder(itemView);

        // Attached once per holder, so binding only needs to refresh the R.id.icon tag.
        holder.icon.setOnClickListener(new ImageClickListener());

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, CommentBean data, int position) {
        initViewHolderData(holder, data, position);
    }

    /**
     * Returns null for a null or invalid bean. Otherwise it builds the display name, a full-width
     * colon, the content if it is non-empty, and a "[图片]" marker when the comment has a valid
     * image. For example, name A with content "hi" and an image gives "A：hi[图片]".
     */
    private SpannableStringBuilder getCommentReportText(Context context, CommentBean bean) {

        if (null == bean || !bean.isValid()) {
            return null;
        }

        SpanTextBuilder cell = new SpanTextBuilder(FeedUtils.getDisplayName(bean.getName()) + "：");

        if (!TextUtils.isEmpty(bean.getContent())) {
            cell.append(bean.getContent());
        }

        if (null != bean.getIcon() && bean.getIcon().isValid()) {
            cell.append("[图片]");
        }

        return cell;
    }

    private void initViewHolderData(ViewHolder holder, CommentBean bean, int position) {

        // Profile paths are retagged on every bind because holders are recycled.
        holder.name.setTag(R.id.url, "/user/profile/" + bean.getUid());
        holder.avatar.setTag(R.id.url, "/user/profile/" + bean.getUid());
        holder.avatar.setImageURI(FeedUtils.getAvatarUrl(bean.getAvatar()));
        holder.name.setText(new SpanTextBuilder(FeedUtils.getDisplayName(bean.getName())
                , new StyleSpan(Typeface.BOLD)
                , new ForegroundColorSpan(Color.BLACK))
                .appendStyled("  ・  " + FeedUtils.formatTimeAgo(bean.getTime()), new ForegroundColorSpan(DensityUtils.getResources().getColor(R.color.colorCommonOther))));
        FeedUtils.bindText(holder.content, bean.getContent(), null);
        if (null != bean.getIcon() && bean.getIcon().isValid()) {
            String url = bean.getIcon().getUrl();
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageURI(Uri.parse(url));
            holder.icon.setTag(R.id.icon, url);
            // Same rule as the header cell: width divided by height, with a minimum of 2 and a
            // fallback of 2 when a dimension is below 1.
            holder.icon.setAspectRatio(Math.max(2f, ((bean.getIcon().getW() >= 1 && bean.getIcon().getH() >= 1) ? ((float) bean.getIcon().getW()) / bean.getIcon().getH() : 2f)));
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        // Stays null when there is neither a valid parent nor any children, which hides the
        // comment view further down.
        SpannableStringBuilder builder = null;
        // A valid parent takes precedence; when one exists, the children are not shown.
        if (null != bean.getParent() && bean.getParent().isValid()) {
            builder = getCommentReportText(holder.itemView.getContext(), bean.getParent());
        } else if (null != bean.getChilds() && bean.getChilds().size() > 0) {

            builder = new SpannableStringBuilder();
            for (Iterator<CommentBean> iterator = bean.getChilds().iterator(); iterator.hasNext(); ) {
                SpannableStringBuilder text = getCommentReportText(holder.itemView.getContext(), iterator.next());
                if (null != text) {
                    // A newline is added only between entries, and invalid children return null
                    // and are skipped, so the text never starts with or contains a blank line.
                    if (builder.length() > 0) {
                        builder.append("\n");
                    }
                    builder.append(text);
                }
            }

            // The footer is added only when at least one child was rendered and more replies
            // exist. For example, a comment_count of 5 with 2 children appends "\n查看剩余3条评论" on its
            // own line.
            if (builder.length() > 0 && bean.getComment_count() > bean.getChilds().size()) {

                String txt = String.format("\n查看剩余%d条评论", bean.getComment_count() - bean.getChilds().size());
                // An opaque grey given as an ARGB colour.
                Object what = new ForegroundColorSpan(0xFF888888);

                builder.append(new SpanTextBuilder(txt, what));
            }
        }

        // Null and empty text both hide the view; text is set only when the view is shown.
        if (null != builder && builder.length() > 0) {
            holder.comment.setText(builder);
            holder.comment.setVisibility(View.VISIBLE);
        } else {
            holder.comment.setVisibility(View.GONE);
        }

        // Same lookup as the header cell: 0 means unchecked and resolves to 1 or -1 once for a
        // logged-in user.
        if (0 == bean.getLike_status()) {
            long userId = UserManager.getInstance().getUserId();
            if (userId > 0) {
                bean.setLike_status(OperationDatabase.getInstance().hasTableOperationStatus("comment", userId, 1, bean.getId()) ? 1 : -1);
            }
        }
        // The liked state is passed as true only when the status is exactly 1; both 0 and -1 show
        // as not liked.
        FeedUtils.bindLikeCount(holder.like, bean.getLike_count(), 1 == bean.getLike_status());
    }

    /**********************************************************************************************/
    /**
     * View
     */
    public static class ViewHolder extends ItemCell.ViewHolder {

        SimpleDraweeView avatar, icon;
        public TextView name, like, report, comment, content;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            like = itemView.findViewById(R.id.like);
            report = itemView.findViewById(R.id.report);
            comment = itemView.findViewById(R.id.comment);
            content = itemView.findViewById(R.id.content);

            FontHelper.getInstance().applyTypeface(like, "iconfont");
            name.setOnClickListener(ClickListeners.urlClickListener());
            avatar.setOnClickListener(ClickListeners.urlClickListener());
        }

    }

}
