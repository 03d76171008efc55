/*
 * Lists KeyValuePair items as full-width buttons labelled with each pair's key. The list is copied
 * when the adapter is built and never changed afterwards, so the item count stays fixed. Buttons
 * are made non-clickable, leaving taps to the containing list's item click handling.
 */
package smo.edian.yulu.ui.setting.menus;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.model.KeyValuePair;

public class MenusAdapter extends RecyclerView.Adapter<MenusAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Button button;

        public ViewHolder(@NonNull Button button) {
            super(button);
            this.button = button;
        }
    }

    public final List<KeyValuePair> items;

    public MenusAdapter()
    {
        this.items = new ArrayList<>();
    }

    public MenusAdapter(List<KeyValuePair> items)
    {
        this.items = new ArrayList<>();
        // Copies into the adapter's own list, so later changes to the caller's list do not show
        // here; null or empty input gives an empty adapter.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    public KeyValuePair getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.button.setText(getItem(position).getKey());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Button button = new Button(viewGroup.getContext());
        // Leaves tap handling to the RecyclerView's item click listener instead of the button
        // itself.
        button.setClickable(false);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new MenusAdapter.ViewHolder(button);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
