/*
 * Binds a CommonNoticeBean into a notice row with an avatar, a name, text, a relative time and an
 * optional image. Avatar and image paths go through FeedUtils before they are loaded, and
 * FeedUtils.formatTimeAgo formats the time. The holder gives every row the default click listener,
 * and binding stores the notice url as a tag on that same view.
 */
package smo.edian.yulu.module.cell.notice;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import com.facebook.drawee.view.SimpleDraweeView;

import router.ClickListeners;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.notice.CommonNoticeBean;

import common.FeedUtils;

public class CommonNoticeItemCell extends ItemCell<CommonNoticeBean, CommonNoticeItemCell.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(ViewHolder.inflate(parent, R.layout.cell_item_user_notice_view));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, CommonNoticeBean entity, int p) {
        // The tag is refreshed on every bind, so a reused row carries the url of the notice it
        // shows now.
        holder.itemView.setTag(R.id.url, entity.getUrl());
        holder.avatar.setImageURI(FeedUtils.getAvatarUrl(entity.getAvatar()));
        holder.name.setText(entity.getName());
        holder.text.setText(entity.getText());
        holder.time.setText(FeedUtils.formatTimeAgo(entity.getTime()));
        // Visibility is set in both branches because holders are reused. A row without an icon
        // hides the view, and a later row that has one must show it again.
        if (TextUtils.isEmpty(entity.getIcon())) {
            holder.icon.setVisibility(View.GONE);
        }else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageURI(FeedUtils.getImageUrl(entity.getIcon(), (byte) 1));
        }
    }

    public static class ViewHolder extends ItemCell.ViewHolder {
        private SimpleDraweeView icon;
        private SimpleDraweeView avatar;
        private TextView name;
        private TextView time;
        private TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(ClickListeners.getDefault());
            name = itemView.findViewById(R.id.name);
            text = itemView.findViewById(R.id.text);
            time = itemView.findViewById(R.id.time);
            icon = itemView.findViewById(R.id.icon);
            avatar = itemView.findViewById(R.id.avatar);
        }

    }
}
