/*
 * Shows a user row with avatar, name and introduction, bound from a UserBean. The ViewHolder
 * caches the three child views so that each bind only sets content.
 */
package smo.edian.yulu.module.cell.user;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import com.facebook.drawee.view.SimpleDraweeView;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.user.UserBean;

import common.FeedUtils;

public class UserItemCell extends ItemCell<UserBean, UserItemCell.ViewHolder> {
    @Override
    public ItemCell.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params, while leaving it to the list to attach the view.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_item_user_view,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, UserBean bean, int position) {
        // The stored avatar value goes through FeedUtils.getAvatarUrl before it is handed to the
        // drawee view.
        holder.avatar.setImageURI(FeedUtils.getAvatarUrl(bean.getAvatar()));
        holder.name.setText(bean.getName()+"");
        // An empty or missing intro shows a fixed placeholder phrase instead, so the line is never
        // blank.
        holder.intro.setText(TextUtils.isEmpty(bean.getIntro()) ? "这是一个相当神秘的用户" : bean.getIntro());
    }

    public static class ViewHolder extends ItemCell.ViewHolder {
        private SimpleDraweeView avatar;
        private TextView intro;
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            this.avatar = itemView.findViewById(R.id.avatar);
            this.intro = itemView.findViewById(R.id.intro);
            this.name = itemView.findViewById(R.id.name);
        }
    }
}
