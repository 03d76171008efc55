/*
 * Binds a TopicItemBean into a row with an avatar, a name and a secondary line. The secondary line
 * prefers the entity's own text. When that is empty, it is built from either the fan count or the
 * topic count, formatted by FeedUtils.formatCountWan.
 */
package smo.edian.yulu.module.cell.topic;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import com.facebook.drawee.view.SimpleDraweeView;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.topic.TopicItemBean;

import common.FeedUtils;

public class TopicItemCell extends ItemCell<TopicItemBean, TopicItemCell.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(ViewHolder.inflate(parent, R.layout.cell_item_topic_view));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, TopicItemBean entity, int p) {
        holder.avatar.setImageURI(entity.getAvatar());
        // Appending an empty string shows a null name as the text null.
        holder.name.setText(entity.getName() + "");
        if (TextUtils.isEmpty(entity.getText())) {
            // Only fan counts above 10 use the participant wording. For example, 11 fans shows the
            // fan count, while 10 or fewer shows the topic-discussion count from getCount instead.
            holder.other.setText(entity.getFans_count() > 10 ?
                    FeedUtils.formatCountWan(entity.getFans_count()) + "名用户参与讨论" :
                    FeedUtils.formatCountWan(entity.getCount()) + "条话题讨论");
        } else {
            holder.other.setText(entity.getText());
        }
    }

    public static class ViewHolder extends ItemCell.ViewHolder {
        SimpleDraweeView avatar;
        TextView name;
        TextView other;

        public ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar);
            name = view.findViewById(R.id.name);
            other = view.findViewById(R.id.other);
        }

    }
}
