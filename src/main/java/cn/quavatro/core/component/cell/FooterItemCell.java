/*
 * Renders the list footer from a FooterBean status, using cell_item_footer_view. Loading shows
 * only the spinner. No-data and error show the message, and error also shows the reload button.
 * Success hides the whole item.
 */
package cn.quavatro.core.component.cell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import smo.edian.yulu.R;
import cn.quavatro.core.bean.common.FooterBean;
import cn.quavatro.core.widget.adapter.cell.ItemCell;

// 列表底部加载状态项
public class FooterItemCell extends ItemCell<FooterBean, FooterItemCell.ViewHolder> {

    public static class ViewHolder extends ItemCell.ViewHolder {

        public TextView textView;
        public View reloadButton;
        public View progressBar;

		/**
		 * Inflates the given layout and looks up the text, the reload button and the spinner by
		 * id. The layout must contain all three ids, or binding throws on a null view.
		 */
		public ViewHolder(@NonNull ViewGroup parent, int layoutRes) {
			super(inflate(parent,layoutRes));
			textView = itemView.findViewById(R.id.text);
			reloadButton = itemView.findViewById(R.id.footer_reload);
			progressBar = itemView.findViewById(R.id.progressBar);
        }

        @Override
        public boolean isSpanFull() {
            return true;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, FooterBean item, int position) {
        // Every shown state resets the root to VISIBLE, because a recycled holder last bound with
        // STATUS_SUCCESS is still GONE. A status matching none of the four constants leaves the
        // holder as it was.
        if(item.getStatus() == FooterBean.STATUS_SUCCESS){
            holder.itemView.setVisibility(View.GONE);
        }else if(item.getStatus() == FooterBean.STATUS_LOADING){
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.GONE);
            holder.reloadButton.setVisibility(View.GONE);
            holder.itemView.setVisibility(View.VISIBLE);
        }else if(item.getStatus() == FooterBean.STATUS_NO_DATA){
            holder.progressBar.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.reloadButton.setVisibility(View.GONE);
            holder.textView.setText(item.getMsg());
            holder.itemView.setVisibility(View.VISIBLE);
        }else if(item.getStatus() == FooterBean.STATUS_ERROR){
            holder.progressBar.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.reloadButton.setVisibility(View.VISIBLE);
            holder.textView.setText(item.getMsg());
            holder.itemView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
		return new FooterItemCell.ViewHolder(parent,R.layout.cell_item_footer_view);
    }
}
