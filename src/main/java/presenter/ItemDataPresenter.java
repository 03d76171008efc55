/*
 * Loads a paged list described by a DataViewBean into a RecyclerView inside a StatusRefreshLayout,
 * using a DataLoader whose callbacks come back to this class. The adapter holds three groups,
 * "header", "data" and "footer": loads replace or extend the first two, and the footer shows
 * loading, error or end-of-list. The first load begins on the post after attachView unless
 * restoreState has already run. Pull-to-refresh and scrolling to the bottom go back to the loader,
 * through the view's loadData where one is attached. Each result is applied here first and then
 * passed on to the extra listeners.
 */
package presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.quavatro.core.bean.common.FooterBean;
import cn.quavatro.core.bean.view.DataViewBean;
import cn.quavatro.core.component.cell.FooterItemCell;
import cn.quavatro.core.widget.adapter.recycler.GodCellRecyclerAdapter;
import cn.quavatro.core.widget.status.layout.StatusRefreshLayout;

import common.ToastUtils;

import loader.DataLoadListener;
import loader.DataLoader;

import smo.edian.yulu.R;
import smo.edian.yulu.ui.template.base.CustomRecyclerView;

import status.StatusArgs;
import status.StatusEntry;
import status.StatusHost;

/**
 * 按 DataViewBean 加载并显示一个分页列表: 首次加载、下拉刷新、滑到底部加载更多,
 * 以及加载中、空数据、出错的状态页
 */
public class ItemDataPresenter implements DataPresenter, DataLoadListener, StatusHost.EventListener {

    public final DataViewBean dataView;
    public final StatusRefreshLayout layout;
    public final DataLoader loader;
    public final RecyclerView recyclerView;
    /**
     * Group names given here are the keys later used by getOrCreateGroup and resetGroup.
     */
    public final GodCellRecyclerAdapter adapter = new GodCellRecyclerAdapter("header", "data", "footer");
    /**
     * Extra listeners that get each loader callback after the list has been updated.
     */
    public final List<DataLoadListener> listeners = new ArrayList<>();
    public final LoadMoreView loadMoreView = new LoadMoreView();
    public DataViewContract view;
    private boolean started;
    /**
     * Starts from the bean's load-more setting; LoadMoreView can switch it off or on later.
     */
    private boolean loadMoreEnabled;

    public ItemDataPresenter(DataViewBean dataView, StatusRefreshLayout layout, DataLoader loader) {
        this.dataView = dataView;
        this.layout = layout;
        this.loader = loader;
        this.loadMoreEnabled = dataView.isLoadmodeEnable();
        loader.setListener(this);
        Context context = layout.getContext();
        // A layout that already has a recycler view keeps it; otherwise one is made and added.
        RecyclerView recycler = layout.findViewById(R.id.recycler);
        if (recycler == null) {
            recycler = new CustomRecyclerView(context);
            layout.addView(recycler, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        recyclerView = recycler;
        // A span below 1 is treated as 1 column.
        int span = Math.max(1, dataView.getSpanNum());
        if (dataView.isStaggered()) {
            adapter.setSpanCheck(true);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.VERTICAL));
        } else if (span > 1) {
            GridLayoutManager manager = new GridLayoutManager(context, span);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes the full row: with 3 columns it covers 3 cells, every other
                    // item covers 1.
                    return adapter.getItem(position) instanceof FooterBean ? span : 1;
                }
            });
            recyclerView.setLayoutManager(manager);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        // Each cid is registered as a cell type, and the same cids are joined by params() into the
        // request.
        if (dataView.getCids() != null) {
            for (int type : dataView.getCids()) {
                adapter.registerCellType(type);
            }
        }
        adapter.registerCellClass(FooterItemCell.class);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means scrolling down, and canScrollVertically(1) false means the end is
                // reached, so more is requested only when moving towards the bottom.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        layout.setEventListener(this);
        layout.setRefreshEnabled(dataView.isRefreshEnable());
        layout.setOnRefreshListener(this::refresh);
    }

    @Override
    public void attachView(DataViewContract view) {
        this.view = view;
        // 首次加载在界面创建完成后开始, 界面从保存的状态恢复时不再加载
        layout.post(() -> {
            if (!started && this.view != null) {
                start();
            }
        });
    }

    @Override
    public View getContentView() {
        return recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public GodCellRecyclerAdapter getAdapter() {
        return adapter;
    }

    /**
     * @return 列表的加载器, 详情页用它继续加载后面的内容
     */
    public DataLoader getDataView() {
        // The loader is returned here, not the DataViewBean.
        return loader;
    }

    public StatusRefreshLayout getRefreshLayout() {
        return layout;
    }

    public LoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    public void addDataLoadListener(DataLoadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 从第一页开始加载, 列表为空时显示加载中
     */
    public void start() {
        // Set first so the posted start in attachView does nothing once loading has begun.
        started = true;
        // The loading page only covers an empty list; existing items stay visible while reloading.
        if (adapter.getOrCreateGroup("data").isEmpty()) {
            layout.showStatus("loading");
        }
        // Without a view the loader gets the bean's path directly; with one, the view may change
        // path and params first.
        if (view != null) {
            view.resetHeader();
            view.loadData(loader, dataView.getPath(), false, dataView.getCacheMode(), 0, params());
        } else {
            loader.start(dataView.getPath(), false, dataView.getCacheMode(), 0, params());
        }
    }

    /**
     * Joins the cids with commas: {102, 101, 20} gives "102,101,20". No cids give "".
     */
    private String params() {
        int[] cids = dataView.getCids();
        if (cids == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int cid : cids) {
            sb.append(sb.length() > 0 ? "," : "").append(cid);
        }
        return sb.toString();
    }

    public void refresh() {
        started = true;
        // As in start, the screen's loadData builds the request (a search keyword, a topic id).
        if (view != null) {
            // forceUpdate is true here, unlike start, so the loader does not serve the refresh
            // from an earlier result.
            view.loadData(loader, dataView.getPath(), true, dataView.getCacheMode(), 0, params());
        } else {
            loader.refresh(true);
        }
    }

    @Override
    public void reload() {
        start();
    }

    public void reloadData() {
        start();
    }

    public void loadMore() {
        // Nothing happens while switched off, when the loader has no more pages, during a load, or
        // before the first page has items.
        if (!loadMoreEnabled || !loader.hasMore() || loader.isLoading() || adapter.getOrCreateGroup("data").isEmpty()) {
            return;
        }
        setFooter(FooterBean.STATUS_LOADING, null);
        loader.loadMore();
    }

    /**
     * STATUS_SUCCESS clears the footer; any other status shows one footer item with msg.
     */
    private void setFooter(int status, String msg) {
        ArrayList footer = adapter.getOrCreateGroup("footer");
        footer.clear();
        if (status != FooterBean.STATUS_SUCCESS) {
            footer.add(new FooterBean(status, msg));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataLoaded(String path, boolean isRefresh, boolean hasMore, List header, List data) {
        layout.setRefreshing(false);
        // A refresh replaces header and data; a later page only appends its data, and a null page
        // adds nothing.
        if (isRefresh) {
            adapter.resetGroup("header", header);
            adapter.resetGroup("data", data);
        } else if (data != null) {
            adapter.getOrCreateGroup("data").addAll(data);
        }
        layout.showStatus(null);
        // The end-of-list footer with the bean's no-data text appears only when hasMore is false.
        setFooter(hasMore ? FooterBean.STATUS_SUCCESS : FooterBean.STATUS_NO_DATA, dataView.getNodataText());
        for (DataLoadListener listener : listeners) {
            listener.onDataLoaded(path, isRefresh, hasMore, header, data);
        }
    }

    @Override
    public void onNoData(String path, boolean isRefresh) {
        layout.setRefreshing(false);
        if (isRefresh) {
            adapter.resetGroup("header", null);
            adapter.resetGroup("data", null);
        }
        // With nothing to show, the footer is cleared and the empty page takes over; with items
        // left, they stay and the footer says the end is reached.
        if (adapter.getOrCreateGroup("data").isEmpty() && adapter.getOrCreateGroup("header").isEmpty()) {
            setFooter(FooterBean.STATUS_SUCCESS, null);
            layout.showStatus("empty", StatusArgs.ofMessage(dataView.getEmptyText(), 0));
        } else {
            layout.showStatus(null);
            setFooter(FooterBean.STATUS_NO_DATA, dataView.getNodataText());
        }
        for (DataLoadListener listener : listeners) {
            listener.onNoData(path, isRefresh);
        }
    }

    @Override
    public void onExtendLoaded(String path, Object extend) {
        for (DataLoadListener listener : listeners) {
            listener.onExtendLoaded(path, extend);
        }
    }

    @Override
    public void onError(String path, boolean isRefresh, int code, String desc) {
        layout.setRefreshing(false);
        // 网络错误(-1)显示统一的提示, 服务器返回的错误显示其内容
        String msg = code == -1 || TextUtils.isEmpty(desc) ? "连接服务器失败!" : desc;
        // An empty list shows the error page, whose reload event reaches onStatusEvent; a list
        // with items keeps them and shows a toast and an error footer.
        if (adapter.getOrCreateGroup("data").isEmpty() && adapter.getOrCreateGroup("header").isEmpty()) {
            layout.showStatus("error", StatusArgs.ofMessage(msg, 0));
        } else {
            ToastUtils.showToast(msg);
            setFooter(FooterBean.STATUS_ERROR, msg);
        }
        for (DataLoadListener listener : listeners) {
            listener.onError(path, isRefresh, code, desc);
        }
    }

    @Override
    public void onStatusEvent(StatusEntry entry, String event, String data) {
        // Reload requests go to the view, which decides how to load again.
        if ("reload".equals(event) && view != null) {
            view.onReload();
        }
    }

    @Override
    public boolean saveState(HashMap<String, Serializable> state) {
        // The && stops early: if the adapter cannot save, the loader state is not written and
        // false is returned.
        return adapter.saveState(state) && loader.saveState(state);
    }

    @Override
    public void restoreState(HashMap<String, Serializable> state) throws Exception {
        loader.restoreState(state);
        adapter.restoreState(state);
        // Marks the list as started so the posted first load in attachView is skipped.
        started = true;
        layout.showStatus(null);
    }

    @Override
    public void destroy() {
        // Clearing view and listeners before release stops callbacks from reaching the screen.
        view = null;
        loader.detachListener();
        listeners.clear();
        layout.release();
    }

    /**
     * 滑到底部加载更多的开关
     */
    public class LoadMoreView {

        /**
         * Only changes the load-more switch; the footer already shown is left as it is.
         */
        public void setVisible(boolean visible) {
            loadMoreEnabled = visible;
        }
    }
}
