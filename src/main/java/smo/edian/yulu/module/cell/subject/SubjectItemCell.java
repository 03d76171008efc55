/*
 * Binds a SubjectItemBean into a row with an avatar, a name and a secondary line. The secondary
 * line shows the entity's own text when there is any. Otherwise it is built from one of two counts
 * formatted by FeedUtils.formatCountWan.
 */
package smo.edian.yulu.module.cell.subject;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import com.facebook.drawee.view.SimpleDraweeView;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.subject.SubjectItemBean;

import common.FeedUtils;

public class SubjectItemCell extends ItemCell<SubjectItemBean, SubjectItemCell.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(ViewHolder.inflate(parent, R.layout.cell_item_topic_view));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, SubjectItemBean entity, int p) {
        holder.avatar.setImageURI(entity.getAvatar());
        // Appending an empty string shows a null name as the text null instead of passing null.
        holder.name.setText(entity.getName() + "");
        if (TextUtils.isEmpty(entity.getText())) {
            // A fan count above 10 gives the participant line, and anything else falls back to the
            // post count. For example, 11 fans shows the fan count, while 10 or 0 fans shows the
            // dynamic-post count instead.
            holder.other.setText(entity.getFans_count() > 10 ?
                    FeedUtils.formatCountWan(entity.getFans_count()) + "名用户参与讨论" :
                    FeedUtils.formatCountWan(entity.getCount()) + "条动态讨论");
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
