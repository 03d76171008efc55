/*
 * Base fragment that builds its screen in code: a status frame layout wrapping a custom recycler
 * view, each given a fixed id. Subclasses fill in the recycler, status layout and adapter through
 * abstract hooks and supply a data loader and an optional starting list. A RecyclerLoaderHelper
 * combines these and does the loading, state saving and release. The helper exists only from
 * createContentView until onDestroyView, and onLoadData calls it without a null check, so loading
 * relies on the view having been created first.
 */
package cn.quavatro.core.app.extend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import smo.edian.yulu.R;
import cn.quavatro.core.app.base.BaseFragment;
import cn.quavatro.core.widget.CustomRecyclerView;
import cn.quavatro.core.widget.adapter.recycler.GodSimpleCellRecyclerAdapter;
import cn.quavatro.core.widget.status.layout.StatusFrameLayout;

import recycler.RecyclerLoaderHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import loader.DataLoader;

import status.StatusHost;

public abstract class RecyclerLoaderFragment extends BaseFragment implements CustomRecyclerView.OnItemClickListener {

    public RecyclerLoaderHelper recyclerLoader;

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        // No layout resource id; the view comes from createContentView.
        return 0;
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {



        GodSimpleCellRecyclerAdapter recyclerAdapter = new GodSimpleCellRecyclerAdapter();
        StatusFrameLayout statusLayout = new StatusFrameLayout(getContext());

        CustomRecyclerView recycler = new CustomRecyclerView(getContext());
        statusLayout.setId(R.id.statusLayout);
        recycler.setId(R.id.recycler);
        // -1 is MATCH_PARENT for width and height, so the recycler fills the status layout.
        statusLayout.addView(recycler, -1, -1);
        recycler.setOnItemClickListener(this);

        // The three hooks run before the helper is built, so the helper receives views and an
        // adapter that are already configured.
        setupRecycler(recycler, recyclerAdapter);
        setupStatusLayout(statusLayout);

        setupAdapter(recyclerAdapter);
        recyclerLoader = new RecyclerLoaderHelper<>(recycler, recyclerAdapter, createLoader(), statusLayout, getDataList());


        return statusLayout;
    }

    @Override
    public void initViews(View contentView) {

    }

    public abstract void setupRecycler(RecyclerView recycler, GodSimpleCellRecyclerAdapter recyclerAdapter);

    public abstract void setupStatusLayout(StatusHost host);

    public abstract void setupAdapter(GodSimpleCellRecyclerAdapter recyclerAdapter);

    /**
     * The default null passes no starting list to the helper; subclasses override it to give one.
     */
    public List getDataList(){
        return null;
    }

    public abstract DataLoader createLoader();

    @Override
    public boolean onLoadData(Bundle savedInstanceState, HashMap<String, Serializable> args) {
        return recyclerLoader.load(args);
    }

    @Override
    public boolean saveState(Bundle outState, HashMap<String, Serializable> args) {
        // Returns false when there is no helper (view not created yet or already destroyed) or
        // when saving throws.
        boolean flag = recyclerLoader != null;
        if (flag){
            try{
                recyclerLoader.saveState(args);
            }catch (Exception e){
                return false;
            }
        }
        return flag;
    }

    @Override
    public boolean onLongClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int itemType, float var, float dexVar) {
        return false;
    }

    @Override
    public void onDestroyView() {
        // The helper is released and nulled before super, so it stops using the views as they go,
        // and saveState reports false from then on.
        if (recyclerLoader != null){
            recyclerLoader.release();
            recyclerLoader = null;
        }
        super.onDestroyView();

    }





}
