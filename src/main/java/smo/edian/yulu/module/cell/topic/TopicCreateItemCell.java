/*
 * Builds the cell shown when a searched topic does not exist, with a button that offers to create
 * it. Each bind rebuilds only the tip line from the entity's name. The button label is fixed once
 * when the holder is made because it does not depend on the item.
 */
package smo.edian.yulu.module.cell.topic;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import span.SpanTextBuilder;

import font.FontHelper;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.topic.TopicCreateItemBean;

public class TopicCreateItemCell extends ItemCell<TopicCreateItemBean, TopicCreateItemCell.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(ViewHolder.inflate(parent, R.layout.cell_item_topic_create_view));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, TopicCreateItemBean entity, int p) {
        // The quoted name is bold and black. Concatenating it with an empty string turns a null
        // name into the text null.
        holder.tip.setText(new SpanTextBuilder("没有找到 \"")
                .appendStyled(entity.getName() + "", new StyleSpan(Typeface.BOLD),
                        new ForegroundColorSpan(Color.BLACK)
                ).append("\" 这个主题"));
    }

    public static class ViewHolder extends ItemCell.ViewHolder {
        private TextView tip;
        private TextView btn;

        public ViewHolder(View view) {
            super(view);
            tip = view.findViewById(R.id.tip);
            btn = view.findViewById(R.id.btn);
            // The iconfont typeface is applied first, so the arrow string resource at the end of
            // the label is drawn as a glyph of that font.
            FontHelper.getInstance().setFont(btn, "iconfont");
            btn.setText("立即创建 " + btn.getResources().getString(R.string.icon_arrow));
        }
    }
}
