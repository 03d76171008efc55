/*
 * Binds a section header: a title, an optional "more" link shown only when the bean has a URL, and
 * a top margin taken from the bean's spacing. The ViewHolder sets the icon font and the shared
 * click listener once on the "more" view, and each bind only changes its tag, text, visibility and
 * the item margin.
 */
package smo.edian.yulu.module.cell.common;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import font.FontHelper;

import router.ClickListeners;

import app.util.DensityUtils;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.common.CommonTitleBean;

public class CommonTitleItemCell extends ItemCell<CommonTitleBean,CommonTitleItemCell.ViewHolder> {

    @Override
    public ItemCell.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(ItemCell.ViewHolder.inflate(parent,R.layout.cell_item_common_title_view));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, CommonTitleBean data, int position) {
        holder.title.setText(data.getTitle()+"");

        // The link appears only for a non-empty URL, which is stored on the view under R.id.url
        // beside the shared click listener set in the ViewHolder.
        if(!TextUtils.isEmpty(data.getUrl())) {
            holder.more.setTag(R.id.url, data.getUrl());
            holder.more.setVisibility(View.VISIBLE);
            // The label is the bean's "more" text, a space, then the arrow glyph drawn by the icon
            // font; with "All" it reads "All " plus the arrow, and with no text it is just a space
            // and the arrow.
            holder.more.setText((TextUtils.isEmpty(data.getMore()) ? "" : data.getMore()) + " " + holder.more.getResources().getString(R.string.icon_arrow));
        } else {
            holder.more.setVisibility(View.GONE);
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.itemView.getLayoutParams();
        // The space is in dp and converted to pixels. Zero or negative gives 0, so a recycled view
        // does not keep an earlier row's margin; setLayoutParams applies the changed margin.
        params.topMargin = data.getSpace() > 0 ? DensityUtils.dpToPx(data.getSpace()) : 0;
        holder.itemView.setLayoutParams(params);
    }

    public static class ViewHolder extends ItemCell.ViewHolder {

        TextView title;
        TextView  more;
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            more = itemView.findViewById(R.id.more);
            FontHelper.getInstance().setFont(more,"iconfont");
            more.setOnClickListener(ClickListeners.getInstance());
        }
    }
}
