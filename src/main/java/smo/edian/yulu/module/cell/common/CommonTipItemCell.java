/*
 * Binds a tip row: an optional icon from a drawable resource id and a line of text. A positive id
 * shows the icon and any other value hides it, and null text becomes empty, so a recycled row
 * never keeps an earlier tip's icon or text.
 */
package smo.edian.yulu.module.cell.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.common.CommonTipBean;

public class CommonTipItemCell extends ItemCell<CommonTipBean, CommonTipItemCell.ViewHolder> {

    @Override
    public ItemCell.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(ItemCell.ViewHolder.inflate(parent, R.layout.cell_item_common_tip_view));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, CommonTipBean data, int position) {
        // Only a positive id counts as a resource; an id of 0 takes the GONE branch, which clears
        // the icon left by a previous bind.
        if(data.getRes() > 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(data.getRes());
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        holder.text.setText(data.getText() != null ? data.getText() : "");
    }

    public static class ViewHolder extends ItemCell.ViewHolder {
        ImageView icon;
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            text = itemView.findViewById(R.id.text);
        }
    }
}
