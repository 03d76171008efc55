/*
 * A fallback cell that creates an empty plain View and binds nothing, so items that no other cell
 * claims still get a holder.
 */
package cn.quavatro.core.widget.adapter.cell;

import android.view.View;
import android.view.ViewGroup;

public class DefaultItemCell extends ItemCell<Object,ItemCell.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object model, int position) {

    }
}
