/*
 * Runs a three-column grid of media items for a picker screen and reloads it with a query filter
 * built from the fragment arguments. `initViews` turns the "where" and "bucket" arguments into
 * `whereClause`, which `onReload` passes to the recycler loader. A tap on a cover's preview area
 * stores the tapped position, gathers every media item in the adapter and opens the preview
 * screen. The preview screen returns a position, and the grid scrolls there. A tap anywhere else
 * on the cover passes the item to the host activity.
 */
package cn.quavatro.imagepicker.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaQuery;

import app.support.MemoryCache;
import app.support.ServiceLocator;

import cn.quavatro.core.app.extend.RecyclerLoaderFragment;
import cn.quavatro.core.component.cell.FooterExtendItemCell;
import cn.quavatro.core.widget.adapter.recycler.GodSimpleCellRecyclerAdapter;
import cn.quavatro.core.widget.adapter.recycler.manager.CellGridLayoutManager;
import cn.quavatro.imagepicker.MediaPreviewActivity;
import cn.quavatro.imagepicker.MediaSelectListener;
import smo.edian.yulu.R;
import cn.quavatro.imagepicker.cell.MediaCoverItemCell;
import cn.quavatro.imagepicker.entity.MediaEntity;

import app.AppContext;

import service.LoginService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import loader.DataLoader;

import mediadata.MediaDataLoader;

import status.StatusEntry;
import status.StatusHost;

import status.StatusArgs;

public class MediaDataFragment extends RecyclerLoaderFragment implements StatusHost.EventListener {

    /**
     * Default filter, used when no arguments are set or the "where" argument is absent.
     */
    public String whereClause = MediaQuery.SelectionBuilder.imageSelection(null, 0L);
    public ActivityResultLauncher<Collection<? extends MediaEntity>> pickerLauncher;

    /**
     * Builds the argument bundle that `initViews` reads back under the same two keys.
     */
    public static Bundle createArguments(String where, int bucket) {
        Bundle bundle = new Bundle();
        bundle.putString("where", where);
        bundle.putInt("bucket", bucket);
        return bundle;
    }

    public static void scrollToResult(RecyclerView recycler, Integer result) {
        // A negative result leaves the scroll position unchanged; for example, -1 does nothing,
        // while 7 scrolls to adapter position 7.
        if (result.intValue() >= 0) {
            recycler.scrollToPosition(result);
        }
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        Bundle args = getArguments();
        if (args != null) {
            int bucket = args.getInt("bucket", 0);
            String where = args.getString("where", whereClause);
            // Bucket 0 means no bucket filter. For example, where "X" with bucket 42 gives "X AND
            // bucket_id=42". This runs before `onReload` so the first load uses the combined
            // filter.
            whereClause = where + (bucket == 0 ? "" : " AND bucket_id=" + bucket);
        }
    }

    @Override
    public DataLoader createLoader() {
        return new MediaDataLoader(null);
    }

    @Override
    public void setupAdapter(GodSimpleCellRecyclerAdapter adapter) {
        adapter.registerCell(new MediaCoverItemCell());
        adapter.registerCell(new FooterExtendItemCell(this));
    }

    @Override
    public void setupRecycler(RecyclerView recycler, GodSimpleCellRecyclerAdapter adapter) {
        // The same padding goes on all four sides, and turning off clipping lets items scroll
        // through the padded area instead of being cut at its edge.
        int gridPadding = (int) AppContext.getDimension(R.dimen.containerGridPadding);
        recycler.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
        recycler.setClipToPadding(false);
        // The grid has three columns, and each cover cell's span weight is set to fit one of them.
        recycler.setLayoutManager(new CellGridLayoutManager(getContext(), 3, adapter));
        // scroll to the position returned by the preview
        pickerLauncher = registerForActivityResult(new MediaPreviewActivity.Contract(), new ActivityResultCallback<Integer>() {
            @Override
            public void onActivityResult(Integer result) {
                scrollToResult(recycler, result);
            }
        });
    }

    @Override
    public void setupStatusLayout(StatusHost statusHost) {
        // Registers the three states the loader can report, each with the same args shape keyed by
        // its own name.
        statusHost.addStatus("loading", StatusArgs.of("loading", 0));
        statusHost.addStatus("error", StatusArgs.of("error", 0));
        statusHost.addStatus("empty", StatusArgs.of("empty", 0));
    }

    @Override
    public void onStatusEvent(StatusEntry entry, String status, String message) {
        // Status events that arrive before the loader exists are dropped.
        if (recyclerLoader != null) {
            recyclerLoader.dispatchStatusEvent(entry, status, message);
        }
    }

    @Override
    public void onItemClick(RecyclerView recycler, View itemView, RecyclerView.ViewHolder holder, int position, float eventX, float eventY) {
        // A blocked login state turns off both preview and selection.
        if (ServiceLocator.get(LoginService.class).isBlocked()) {
            return;
        }
        if (recyclerLoader == null) {
            return;
        }
        Serializable item = recyclerLoader.getAdapter().getItem(position);
        if (item == null) {
            return;
        }
        // Only cover cells that hold a MediaEntity react to taps; footer and other cells are
        // ignored.
        if (holder instanceof MediaCoverItemCell.ViewHolder && item instanceof MediaEntity) {
            if (ServiceLocator.get(LoginService.class).hitTest(((MediaCoverItemCell.ViewHolder) holder).previewView, eventX, eventY)) {
                if (pickerLauncher != null) {
                    // The preview screen reads the starting index from the shared memory cache
                    // under this class and key, not from the launch input.
                    MemoryCache.getInstance().put2(MediaPreviewActivity.class, "index", position);
                    List<MediaEntity> entityList = new ArrayList<>();
                    int count=recyclerLoader.getAdapter().getItemCount();
                    // Non-media entries, such as the footer cell, are skipped, so the list holds
                    // only MediaEntity items in adapter order.
                    for (int i=0;i< count;i++){
                        if(recyclerLoader.getAdapter().getItem(i) instanceof MediaEntity){
                            entityList.add((MediaEntity) recyclerLoader.getAdapter().getItem(i));
                        }
                    }
                    pickerLauncher.launch(entityList);
                }
            } else {
                FragmentActivity activity = getActivity();
                // Selection goes only to a host activity that implements MediaSelectListener; any
                // other host gets no callback.
                if (activity != null && activity instanceof MediaSelectListener) {
                    ((MediaSelectListener) activity).onMediaSelected((MediaEntity) item);
                }
            }
        }
    }

    public void onReload() {
        if (recyclerLoader != null) {
            recyclerLoader.load(whereClause, 1, 0, null);
        }
    }

}
