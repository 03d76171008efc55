/*
 * Shows a user card in a horizontal list with avatar, name and one button. The button reads "查看"
 * for a followed user or for the current user's own card, and "关注" otherwise.
 */
package smo.edian.yulu.module.cell.horizontal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import com.facebook.drawee.view.SimpleDraweeView;

import app.user.UserManager;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.user.UserBean;

import common.FeedUtils;

public class HorizontalUserCard extends ItemCell<UserBean, HorizontalUserCard.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(ViewHolder.inflate(parent, R.layout.horizontal_cell_item_user_view));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, UserBean item, int listPosition) {
        holder.avatar.setImageURI(FeedUtils.getAvatarUrl(item.getAvatar()));
        holder.name.setText(item.getName());
        // The current user's own card counts as followed; for example, if the item id equals
        // getUserId(), the button reads "查看" even when isSubscribe() is false.
        holder.setBtnStatus(item.isSubscribe() || item.getId() == UserManager.getInstance().getUserId());
    }

    public static class ViewHolder extends ItemCell.ViewHolder {
        private TextView name;
        private SimpleDraweeView avatar;
        private TextView btn;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            avatar = itemView.findViewById(R.id.avatar);
            btn = itemView.findViewById(R.id.btn);
        }

        public TextView getBtn() {
            return btn;
        }

        /**
         * Only the button text changes here; visibility and click handling are left as they are.
         */
        public void setBtnStatus(boolean follow) {
            if (follow) {
                btn.setText("查看");
            } else {
                btn.setText("关注");
            }
        }
    }
}
