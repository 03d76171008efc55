/*
 * Binds a MenuBean into a grid cell that shows an icon image and a title, using the layout given
 * to the constructor or a default grid layout when none is given. Sizes passed to setScale are
 * applied only when a holder is created, so they must be set before the list creates its holders.
 * Binding fills in the content and stores the item's url as a tag on the cell.
 */
package smo.edian.yulu.module.cell.menu.list;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import com.facebook.drawee.view.SimpleDraweeView;

import router.ClickListeners;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.menu.MenuBean;

public class MenuListItemView extends ItemCell<MenuBean, MenuListItemView.ViewHolder> {

    int viewId = 0;
    int mWidth = -1;
    int mHeight = -1;

    public MenuListItemView() {

    }

    public MenuListItemView(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (viewId <= 0) {
            viewId = R.layout.item_grid_menu_list_item_view;
        }
        ViewHolder holder = new ViewHolder(ViewHolder.inflate(parent, viewId));
        // Both sizes must be positive. For setScale(300, 200), the float cast gives a ratio of 1.5
        // rather than the integer 1, and the icon is fixed at 300x200, replacing the square ratio
        // the holder set.
        if (mWidth > 0 && mHeight > 0) {
            holder.icon.setAspectRatio(mWidth / (float) mHeight);
            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            params.width = mWidth;
            params.height = mHeight;
            holder.icon.setLayoutParams(params);
        }
        return holder;
    }

    public void setScale(int weidth, int height) {
        mWidth = weidth;
        mHeight = height;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, MenuBean entity, int p) {
        holder.itemView.setTag(R.id.url, entity.getUrl());
        if (!TextUtils.isEmpty(entity.getIcon())) {
            holder.icon.setImageURI(Uri.parse(entity.getIcon()));
        } else {
            // A null URI clears the image, so a reused holder does not keep the previous item's
            // icon.
            holder.icon.setImageURI((Uri) null);
        }
        // A null or empty title shows as blank text.
        holder.name.setText(TextUtils.isEmpty(entity.getTitle())?"":entity.getTitle());
    }

    public static class ViewHolder extends ItemCell.ViewHolder {

        public SimpleDraweeView icon;

        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(ClickListeners.getDefault());
            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
            icon.setAspectRatio(1);
        }

    }

}
