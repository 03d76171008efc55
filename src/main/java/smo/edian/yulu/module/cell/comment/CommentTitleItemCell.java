/*
 * Renders a section title row in the comment list from a CommentTitleBean: it inflates the title
 * layout once per holder and sets the title text on each bind.
 */
package smo.edian.yulu.module.cell.comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.comment.CommentTitleBean;

public class CommentTitleItemCell extends ItemCell<CommentTitleBean, CommentTitleItemCell.ViewHolder> {

    @Override
    public ItemCell.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CommentTitleItemCell.ViewHolder(ViewHolder.inflate(parent, R.layout.cell_item_details_comment_title));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, CommentTitleBean data, int position) {
        // Concatenating with an empty string turns the title into a String, so a null title shows
        // as the text "null".
        holder.title.setText("" + data.getTitle());
    }

    /**********************************************************************************************/

    /**
     * 缓存View类
     */
    public static class ViewHolder extends ItemCell.ViewHolder {

        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
