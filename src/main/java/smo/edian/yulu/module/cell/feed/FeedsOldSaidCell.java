/*
 * Renders a legacy feed post as a list cell. onCreateViewHolder connects the three action buttons
 * and the icon grid to this cell. onBindViewHolder fills the views and stores the bean as a tag on
 * the item root. onClick reads that tag back and passes it to onFeedsOperate, which only shows a
 * toast saying the action is not supported for old content, and only once the login check lets the
 * tap through and a bean was found. Grid taps open PhotosActivity with the image URLs of all the
 * post's icons.
 */
package smo.edian.yulu.module.cell.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import com.facebook.drawee.view.SimpleDraweeView;

import app.support.ServiceLocator;

import service.LoginService;

import java.util.ArrayList;

import smo.edian.yulu.R;
import smo.edian.yulu.common.widget.grid.GridNineLayout;
import smo.edian.yulu.common.widget.status.StatusImageView;
import smo.edian.yulu.module.bean.common.Icon;
import smo.edian.yulu.module.bean.feed.FeedsOldSaidBean;
import smo.edian.yulu.ui.photo.PhotosActivity;

import common.FeedUtils;
import common.ToastUtils;

import adapter.IconAdapter;

public class FeedsOldSaidCell extends ItemCell<FeedsOldSaidBean, FeedsOldSaidCell.ViewHolder> implements View.OnClickListener, GridNineLayout.OnItemClickListener {

    public static class ViewHolder extends ItemCell.ViewHolder {
        protected SimpleDraweeView avatar;
        protected TextView name;
        protected TextView title;
        protected TextView commentNum;
        protected TextView likeNum;
        protected TextView favorNum;
        protected StatusImageView likeIcon;
        protected StatusImageView favorIcon;
        protected GridNineLayout icons;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            title = itemView.findViewById(R.id.title);
            likeNum = itemView.findViewById(R.id.like_view_text);
            favorNum = itemView.findViewById(R.id.favor_view_text);
            commentNum = itemView.findViewById(R.id.comment_view_text);
            likeIcon = itemView.findViewById(R.id.like_view_icon);
            favorIcon = itemView.findViewById(R.id.favor_view_icon);
            // Each status icon gets its normal and selected drawables once per holder, so binding
            // does not repeat it.
            likeIcon.setStatusRescouces(R.mipmap.ic_feeds_like, R.mipmap.ic_feeds_like_select);
            favorIcon.setStatusRescouces(R.mipmap.ic_feeds_favor, R.mipmap.ic_feeds_favor_select);
            icons = itemView.findViewById(R.id.icons);
        }

        @Override
        public boolean isSpanFull() {
            return true;
        }
    }

    @Override
    public ItemCell.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // One cell instance is the listener for every holder it creates, so the handlers use the
        // clicked view and the item-root tag, not a field, to find which post was hit.
        FeedsOldSaidCell.ViewHolder holder = new FeedsOldSaidCell.ViewHolder(FeedsOldSaidCell.ViewHolder.inflate(parent, R.layout.cell_item_feeds_old_said));
        holder.icons.setOnItemClickListener(this);
        // Listeners go on the button containers, not on their inner icon and text views, because
        // onClick expects each container's grandparent to be the item root.
        int[] ids = {R.id.favor_view, R.id.like_view, R.id.comment_view};
        for (int id : ids) {
            holder.itemView.findViewById(id).setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, FeedsOldSaidBean bean, int position) {
        // The bean is stored again on every bind, so a recycled holder's buttons resolve to the
        // post now shown.
        holder.itemView.setTag(R.id.data, bean);
        FeedUtils.bindText(holder.name, bean.getName(), "匿名用户");
        holder.avatar.setImageURI(FeedUtils.getAvatarUrl(bean.getAvatar()));
        FeedUtils.bindText(holder.title, bean.getTitle(), null);

        // A null or empty icon list hides the grid. Otherwise the holder's adapter is created on
        // first use and only has its items replaced on later binds.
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

    @Override
    public void onClick(View view) {
        FeedsOldSaidBean bean = null;
        // Any failure walking up the parents or casting the tag is swallowed, leaving bean null so
        // that onFeedsOperate returns without acting.
        try {
            // 按钮的祖父视图即条目根视图，数据保存在其标签上
            bean = (FeedsOldSaidBean) ((View) view.getParent().getParent()).getTag(R.id.data);
        } catch (Exception e) {
        }
        onFeedsOperate(view, bean);
    }

    public void onFeedsOperate(View view, FeedsOldSaidBean item) {
        // The login interception check runs before the null check, so it applies even when no bean
        // was found.
        if (ServiceLocator.get(LoginService.class).isIntercepted()) {
            return;
        }
        if (null == item) {
            return;
        }

        // A click from any other view id falls through the switch with no effect.
        switch (view.getId()) {
            case R.id.like_view:
                ToastUtils.showToastShort("不支持老版本内容点赞操作！");
                break;
            case R.id.favor_view:
                ToastUtils.showToastShort("不支持老版本取消收藏操作！");
                break;
            case R.id.comment_view:
                ToastUtils.showToastShort("不支持老版本内容评论操作！");
                break;
        }
    }

    @Override
    public void onItemClick(GridNineLayout parent, View itemView, int position) {
        if (parent.getAdapter() == null || !(parent.getAdapter() instanceof IconAdapter)) {
            return;
        }
        // Every URL, including the tapped one, is built with the same size argument, so the tapped
        // image string matches its entry in the list passed to PhotosActivity.
        ArrayList<String> images = new ArrayList<>();
        for (Icon icon : ((IconAdapter) parent.getAdapter()).getItems()) {
            images.add(FeedUtils.getImageUrl(icon.getUrl(), (byte) 4));
        }
        String image = FeedUtils.getImageUrl(((IconAdapter) parent.getAdapter()).getItem(position).getUrl(), (byte) 4);
        PhotosActivity.start(parent.getContext(), image, images);
    }
}
