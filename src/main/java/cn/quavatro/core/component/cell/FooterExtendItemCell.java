/*
 * Renders the list footer from a FooterBean status: a spinner while loading, a message when there
 * is no more data, a message with a reload button on error, and nothing on success. The cell
 * itself is the click listener of every reload button it creates. A click forwards a "reload"
 * event to the StatusHost.EventListener given at construction, which is held weakly.
 */
package cn.quavatro.core.component.cell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import smo.edian.yulu.R;
import cn.quavatro.core.bean.common.FooterBean;
import cn.quavatro.core.widget.adapter.cell.ItemCell;

import java.lang.ref.WeakReference;

import status.StatusHost;

// 列表底部加载状态项，可点击重新加载
public class FooterExtendItemCell extends ItemCell<FooterBean, FooterExtendItemCell.ViewHolder> implements View.OnClickListener {

    /**
     * Held through a WeakReference so the cell does not keep the listener alive. Once the listener
     * is collected, clicks do nothing.
     */
    public WeakReference<StatusHost.EventListener> listener;

    public FooterExtendItemCell(StatusHost.EventListener listener) {
		this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    @Override
	public void onClick(View v) {
		// A listener that was never passed and one already cleared both end here without an event.
		StatusHost.EventListener eventListener = listener == null ? null : listener.get();
		if(eventListener != null){
			eventListener.onEvent(null,"reload","");
		}
    }

    public static class ViewHolder extends ItemCell.ViewHolder {

		public TextView textView;
		public View reloadButton;
		public View progressBar;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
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
    public void onBindViewHolder(FooterExtendItemCell.ViewHolder holder, FooterBean item, int position) {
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
	public FooterExtendItemCell.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
		// The listener is attached once per holder here, not in onBindViewHolder, so rebinding
		// never adds listeners.
		FooterExtendItemCell.ViewHolder viewHolder =  new FooterExtendItemCell.ViewHolder(ItemCell.ViewHolder.inflate(parent,R.layout.cell_item_footer_extend_view));
    	viewHolder.reloadButton.setOnClickListener(this);
    	return viewHolder;
    }
}
