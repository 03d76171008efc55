/*
 * Base for settings menu screens whose content is a single vertical list of menu buttons built in
 * code. Subclasses supply the items in buildMenus and react to taps in onMenuSelected. Because the
 * view is created in createContentView, getLayoutResId returns 0 and initData and initViews do
 * nothing. A tap's position is mapped back to its KeyValuePair through the list's MenusAdapter.
 */
package smo.edian.yulu.ui.setting.menus;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quavatro.core.app.base.BaseFragment;
import cn.quavatro.core.widget.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.model.KeyValuePair;

public abstract class MenusFragment extends BaseFragment implements CustomRecyclerView.OnItemClickListener {

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public View createContentView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        // The whole content is a single list of menu buttons
        CustomRecyclerView recyclerView = new CustomRecyclerView(viewGroup.getContext());
        recyclerView.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(viewGroup.getContext()));
        // buildMenus gets a fresh empty list on each call; whatever list it returns is copied by
        // the adapter.
        recyclerView.setAdapter(new MenusAdapter(buildMenus(new ArrayList<>())));
        return recyclerView;
    }

    public abstract List<KeyValuePair> buildMenus(List<KeyValuePair> menus);

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, RecyclerView.ViewHolder viewHolder, int position, float x, float y) {
        // instanceof is already false for null, so the cast only happens on a MenusAdapter.
        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof MenusAdapter) {
            onMenuSelected(((MenusAdapter) recyclerView.getAdapter()).getItem(position));
        }
    }

    public abstract void onMenuSelected(KeyValuePair menu);

    @Override
    public boolean onLongClick(RecyclerView recyclerView, View view, RecyclerView.ViewHolder viewHolder, int position, float x, float y) {
        // Long clicks are returned as false on every call.
        return false;
    }
}
