/*
 * Binds a MenuToolBean to a row of four fixed menu slots with an optional title bar, a "more" link
 * and dividers between slots. Menu list indexes 0 to 3 fill slots 1 to 4, and entries past index 3
 * are never read. An absent or invalid entry leaves its slot invisible and clears its R.id.url
 * tag, so a recycled holder does not keep an earlier target. Every slot and the "more" view get
 * the listener from ClickListeners.getEmptyListener() when the holder is built, and each bind sets
 * their tags.
 */
package smo.edian.yulu.module.cell.menu;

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
import smo.edian.yulu.module.bean.menu.MenuToolBean;

public class MenuToolCell extends ItemCell<MenuToolBean, MenuToolCell.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View contentView = ViewHolder.inflate(parent, R.layout.cell_common_tool_view);
        return new ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, MenuToolBean item, int listPosition) {
        // A null holder or item returns early; getMenus() must not be null, since its size is read
        // at once.
        if (holder == null || item == null) return;
        int len = item.getMenus().size();
        // A divider shows only when the item asks for lines and the slot after it exists; for
        // example, 3 menus show line_1 and line_2, and 1 menu shows none.
        if (item.isLine()) {
            holder.line_1.setVisibility(len > 1 ? View.VISIBLE : View.GONE);
            holder.line_2.setVisibility(len > 2 ? View.VISIBLE : View.GONE);
            holder.line_3.setVisibility(len > 3 ? View.VISIBLE : View.GONE);
        } else {
            holder.line_1.setVisibility(View.GONE);
            holder.line_2.setVisibility(View.GONE);
            holder.line_3.setVisibility(View.GONE);
        }
        // When the title is shown, getTitle() must not be null, because its title, desc and url
        // are read from it.
        if (item.isShowTitle()) {
            holder.title_view.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.title.setText(item.getTitle().getTitle());
            if (item.isShowMore()) {
                holder.more.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.VISIBLE);
                // An empty desc falls back to the "更多" label.
                holder.more.setText(TextUtils.isEmpty(item.getTitle().getDesc()) ? "更多" : item.getTitle().getDesc());
                holder.more.setTag(R.id.url, item.getTitle().getUrl());
            } else {
                holder.more.setVisibility(View.GONE);
                holder.arrow.setVisibility(View.GONE);
                // Clearing the tag on a hidden "more" view keeps a recycled holder from carrying
                // an earlier title URL.
                holder.more.setTag(R.id.url, null);
            }
        } else {
            // Only the title bar and its line are hidden here; the "more" view and arrow keep the
            // state from an earlier bind.
            holder.line.setVisibility(View.GONE);
            holder.title_view.setVisibility(View.GONE);
        }
        {
            // The length check avoids an out-of-range get when the list has fewer entries than
            // slots; an empty list leaves all four slots invisible.
            MenuBean bean = len > 0 ? item.getMenus().get(0) : null;
            if (bean != null && bean.isValid()) {
                holder.view_1.setVisibility(View.VISIBLE);
                holder.view_1.setTag(R.id.url, bean.getUrl());
                // With no icon string the image is reset, so a recycled slot does not keep
                // an image that an earlier bind set.
                if (!TextUtils.isEmpty(bean.getIcon())) {
                    holder.icon_1.setImageURI(Uri.parse(bean.getIcon()));
                } else {
                    holder.icon_1.setImageURI((Uri) null);
                }
                holder.name_1.setText("" + bean.getTitle());
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the other slots keep
                // their positions in the row.
                holder.view_1.setVisibility(View.INVISIBLE);
                holder.view_1.setTag(R.id.url, null);
            }
        }
        {
            // Same steps as slot 1, for list index 1.
            MenuBean bean = len > 1 ? item.getMenus().get(1) : null;
            if (bean != null && bean.isValid()) {
                holder.view_2.setVisibility(View.VISIBLE);
                holder.view_2.setTag(R.id.url, bean.getUrl());
                if (!TextUtils.isEmpty(bean.getIcon())) {
                    holder.icon_2.setImageURI(Uri.parse(bean.getIcon()));
                } else {
                    holder.icon_2.setImageURI((Uri) null);
                }
                holder.name_2.setText("" + bean.getTitle());
            } else {
                holder.view_2.setVisibility(View.INVISIBLE);
                holder.view_2.setTag(R.id.url, null);
            }
        }
        {
            // Same steps as slot 1, for list index 2.
            MenuBean bean = len > 2 ? item.getMenus().get(2) : null;
            if (bean != null && bean.isValid()) {
                holder.view_3.setVisibility(View.VISIBLE);
                holder.view_3.setTag(R.id.url, bean.getUrl());
                if (!TextUtils.isEmpty(bean.getIcon())) {
                    holder.icon_3.setImageURI(Uri.parse(bean.getIcon()));
                } else {
                    holder.icon_3.setImageURI((Uri) null);
                }
                holder.name_3.setText("" + bean.getTitle());
            } else {
                holder.view_3.setVisibility(View.INVISIBLE);
                holder.view_3.setTag(R.id.url, null);
            }
        }
        {
            // Same steps as slot 1, for list index 3, the last entry that is read.
            MenuBean bean = len > 3 ? item.getMenus().get(3) : null;
            if (bean != null && bean.isValid()) {
                holder.view_4.setVisibility(View.VISIBLE);
                holder.view_4.setTag(R.id.url, bean.getUrl());
                if (!TextUtils.isEmpty(bean.getIcon())) {
                    holder.icon_4.setImageURI(Uri.parse(bean.getIcon()));
                } else {
                    holder.icon_4.setImageURI((Uri) null);
                }
                holder.name_4.setText("" + bean.getTitle());
            } else {
                holder.view_4.setVisibility(View.INVISIBLE);
                holder.view_4.setTag(R.id.url, null);
            }
        }
    }

    /**
     * Fields suffixed 1 to 4 belong to slots 1 to 4; line_1 to line_3 are the dividers between
     * neighbouring slots.
     */
    public static class ViewHolder extends ItemCell.ViewHolder {
        View line;
        View line_1;
        View line_2;
        View line_3;
        View view_1, view_2, view_3, view_4;
        SimpleDraweeView icon_1, icon_2, icon_3, icon_4;
        TextView name_1, name_2, name_3, name_4;
        TextView title;
        TextView more;
        View arrow;
        View title_view;

        public ViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            line_1 = itemView.findViewById(R.id.line1);
            line_2 = itemView.findViewById(R.id.line2);
            line_3 = itemView.findViewById(R.id.line3);
            view_1 = itemView.findViewById(R.id.menu_1);
            view_2 = itemView.findViewById(R.id.menu_2);
            view_3 = itemView.findViewById(R.id.menu_3);
            view_4 = itemView.findViewById(R.id.menu_4);
            icon_1 = itemView.findViewById(R.id.menu_icon_1);
            icon_2 = itemView.findViewById(R.id.menu_icon_2);
            icon_3 = itemView.findViewById(R.id.menu_icon_3);
            icon_4 = itemView.findViewById(R.id.menu_icon_4);
            name_1 = itemView.findViewById(R.id.menu_title_1);
            name_2 = itemView.findViewById(R.id.menu_title_2);
            name_3 = itemView.findViewById(R.id.menu_title_3);
            name_4 = itemView.findViewById(R.id.menu_title_4);
            more = itemView.findViewById(R.id.more);
            arrow = itemView.findViewById(R.id.more_arrow);
            title_view = itemView.findViewById(R.id.title_view);
            title = itemView.findViewById(R.id.title);

            view_1.setOnClickListener(ClickListeners.getEmptyListener());
            view_2.setOnClickListener(ClickListeners.getEmptyListener());
            view_3.setOnClickListener(ClickListeners.getEmptyListener());
            view_4.setOnClickListener(ClickListeners.getEmptyListener());
            more.setOnClickListener(ClickListeners.getEmptyListener());
        }
    }
}
