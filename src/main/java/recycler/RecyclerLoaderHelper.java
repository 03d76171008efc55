package recycler;

import android.os.Bundle;
import android.text.TextUtils;

import cn.quavatro.core.bean.common.FooterBean;
import cn.quavatro.core.helper.LoadmodeHelper;
import cn.quavatro.core.widget.CustomRecyclerView;
import cn.quavatro.core.widget.adapter.recycler.GodSimpleCellRecyclerAdapter;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import loader.DataLoadListener;
import loader.DataLoader;

import state.StateSaver;

import status.StatusEntry;
import status.StatusHost;

/**
 * 列表加载: 把分页加载器的结果放进列表适配器, 首页时用状态页显示加载中、空数据与出错,
 * 之后的页用列表末尾的 FooterBean 显示; 滚动到接近底部时加载下一页
 */
public class RecyclerLoaderHelper<L extends DataLoader> implements DataLoadListener, LoadmodeHelper.OnLoadMoreListener, StatusHost.EventListener, StateSaver {

    public static final String STATUS_LOADING = "loading";
    public static final String STATUS_EMPTY = "empty";
    public static final String STATUS_ERROR = "error";
    public static final String EVENT_RELOAD = "reload";

    private static final String KEY_LOAD_MORE = "recycler_loader_load_more";

    public final CustomRecyclerView recycler;
    public final GodSimpleCellRecyclerAdapter adapter;
    public final L loader;
    public final StatusHost statusHost;
    public final LoadmodeHelper loadmodeHelper;
    /**
     * Always the last item while the list has items. Replaced by the restored one after
     * restoreState.
     */
    public FooterBean footer = new FooterBean(FooterBean.STATUS_SUCCESS, "");

    /**
     * Binds the adapter to the recycler, becomes the loader's listener and the status host's
     * event listener, and starts watching the scroll for load-more. Items in data are shown
     * until the first load replaces them.
     */
    public RecyclerLoaderHelper(CustomRecyclerView recycler, GodSimpleCellRecyclerAdapter adapter, L loader, StatusHost statusHost, List data) {
        this.recycler = recycler;
        this.adapter = adapter;
        this.loader = loader;
        this.statusHost = statusHost;
        this.loadmodeHelper = new LoadmodeHelper((int) (500 * recycler.getResources().getDisplayMetrics().density), this);
        if (data != null && !data.isEmpty()) {
            adapter.addAll(data, false);
            adapter.addItem(footer, false);
        }
        if (loader != null) {
            loader.setListener(this);
        }
        if (statusHost != null) {
            statusHost.setEventListener(this);
        }
        recycler.setAdapter(adapter);
        loadmodeHelper.attach(recycler);
    }

    public GodSimpleCellRecyclerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Restores the saved list when args hold one; otherwise loads the first page again with the
     * loader's current path and parameters.
     *
     * @return whether the list was restored or a load started
     */
    public boolean load(HashMap<String, Serializable> args) {
        if (args != null && !args.isEmpty()) {
            try {
                restoreState(args);
                return true;
            } catch (Exception e) {
                // 恢复失败时重新加载
            }
        }
        if (loader == null) {
            return false;
        }
        showLoading();
        loader.refresh(false);
        return true;
    }

    /**
     * Starts over from the first page of path.
     */
    public void load(String path, int cacheMode, int order, String params) {
        if (loader == null) {
            return;
        }
        showLoading();
        loader.start(path, false, cacheMode, order, params);
    }

    /**
     * A "reload" from the status page or from the footer: reloads the first page while the list
     * is empty, otherwise asks for the next page again.
     */
    public void dispatchStatusEvent(StatusEntry entry, String event, String data) {
        if (!EVENT_RELOAD.equals(event) || loader == null || loader.isLoading()) {
            return;
        }
        if (dataCount() < 1) {
            loadmodeHelper.setEnabled(true);
            showLoading();
            loader.refresh(true);
        } else {
            loadmodeHelper.setEnabled(true);
            loadmodeHelper.loading = true;
            setFooter(FooterBean.STATUS_LOADING, "");
            loader.loadMore();
        }
    }

    @Override
    public void onStatusEvent(StatusEntry entry, String event, String data) {
        dispatchStatusEvent(entry, event, data);
    }

    @Override
    public void onLoadMore() {
        if (loader == null || !loader.hasMore()) {
            loadmodeHelper.finishLoading();
            return;
        }
        if (loader.isLoading()) {
            // The running load reports back and finishes this request too.
            return;
        }
        setFooter(FooterBean.STATUS_LOADING, "");
        loader.loadMore();
    }

    @Override
    public void onDataLoaded(String path, boolean isRefresh, boolean hasMore, List header, List data) {
        if (isRefresh) {
            adapter.clearItems(false);
            adapter.addAll(header, false);
            adapter.addAll(data, false);
            footer.set(hasMore ? FooterBean.STATUS_LOADING : FooterBean.STATUS_NO_DATA, hasMore ? "" : "到底了，没有更多了～");
            adapter.addItem(footer, false);
            adapter.notifyDataSetChanged();
            if (statusHost != null) {
                statusHost.setStatus(null, null);
            }
        } else {
            int index = footerIndex();
            int start = index < 0 ? adapter.getItemCount() : index;
            int count = 0;
            for (Collection part : new Collection[]{header, data}) {
                if (part == null) {
                    continue;
                }
                for (Object item : part) {
                    if (item instanceof Serializable) {
                        adapter.items.add(start + count, (Serializable) item);
                        count++;
                    }
                }
            }
            if (count > 0) {
                adapter.notifyItemRangeInserted(start, count);
            }
            setFooter(hasMore ? FooterBean.STATUS_LOADING : FooterBean.STATUS_NO_DATA, hasMore ? "" : "到底了，没有更多了～");
        }
        loadmodeHelper.setHasMore(hasMore);
        loadmodeHelper.finishLoading();
    }

    @Override
    public void onNoData(String path, boolean isRefresh) {
        if (isRefresh || dataCount() < 1) {
            adapter.clearItems(true);
            if (statusHost != null) {
                statusHost.setStatus(STATUS_EMPTY, null);
            }
        } else {
            setFooter(FooterBean.STATUS_NO_DATA, "到底了，没有更多了～");
        }
        loadmodeHelper.setHasMore(false);
        loadmodeHelper.finishLoading();
    }

    @Override
    public void onExtendLoaded(String path, Object extend) {
    }

    /**
     * An error on an empty list shows the error page with desc; otherwise the footer shows it
     * with its reload button, and load-more waits for that button.
     */
    @Override
    public void onError(String path, boolean isRefresh, int code, String desc) {
        String message = TextUtils.isEmpty(desc) ? "连接服务器失败!" : desc;
        if (dataCount() < 1) {
            if (statusHost != null) {
                Bundle args = new Bundle();
                args.putString("text", message);
                statusHost.setStatus(STATUS_ERROR, args);
            }
        } else {
            setFooter(FooterBean.STATUS_ERROR, message);
        }
        loadmodeHelper.setEnabled(false);
        loadmodeHelper.finishLoading();
    }

    @Override
    public boolean saveState(HashMap<String, Serializable> data) {
        data.put(KEY_LOAD_MORE, loadmodeHelper.isEnabled());
        return adapter.saveState(data) && (loader == null || loader.saveState(data));
    }

    /**
     * Throws when data was not written by saveState.
     */
    @Override
    public void restoreState(HashMap<String, Serializable> data) throws Exception {
        if (loader != null) {
            loader.restoreState(data);
        }
        adapter.restoreState(data);
        loadmodeHelper.setEnabled((Boolean) data.get(KEY_LOAD_MORE));
        int index = footerIndex();
        if (index >= 0) {
            footer = (FooterBean) adapter.getItem(index);
        }
        if (statusHost != null) {
            statusHost.setStatus(null, null);
        }
    }

    /**
     * Stops listening to the loader, the status host and the scroll. The adapter keeps its items.
     */
    public void release() {
        if (loader != null) {
            loader.detachListener();
        }
        if (statusHost != null && statusHost.getEventListener() == this) {
            statusHost.setEventListener(null);
        }
        loadmodeHelper.detach(recycler);
    }

    private void showLoading() {
        if (statusHost != null && dataCount() < 1) {
            statusHost.setStatus(STATUS_LOADING, null);
        }
    }

    /**
     * Items other than the footer.
     */
    private int dataCount() {
        int count = adapter.getItemCount();
        return footerIndex() < 0 ? count : count - 1;
    }

    private int footerIndex() {
        int last = adapter.getItemCount() - 1;
        return last >= 0 && adapter.getItem(last) instanceof FooterBean ? last : -1;
    }

    private void setFooter(int status, String message) {
        int index = footerIndex();
        if (index < 0) {
            if (dataCount() < 1) {
                return;
            }
            footer.set(status, message);
            adapter.addItem(footer, true);
            return;
        }
        footer = (FooterBean) adapter.getItem(index);
        if (footer.getStatus() != status || !TextUtils.equals(footer.getMsg(), message)) {
            footer.set(status, message);
            adapter.notifyItemChanged(index);
        }
    }
}
