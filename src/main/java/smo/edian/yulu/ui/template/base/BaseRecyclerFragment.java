/*
 * Abstract list fragment that fills a GodCellRecyclerAdapter's header, data and footer groups from
 * a DataLoader. Subclasses create the loader, set up the adapter and perform the first load.
 * initData calls loadInitialData, which loads from scratch when the data group is empty and
 * otherwise shows a loading footer and asks for more. Loader callbacks replace or append data and
 * keep a status FooterBean as the last footer item. They also put an empty-list tip at the front
 * of the footer when nothing loaded, and switch the scroll-driven paging helper on or off.
 */
package smo.edian.yulu.ui.template.base;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.quavatro.core.app.base.BaseFragment;
import cn.quavatro.core.bean.common.FooterBean;
import cn.quavatro.core.helper.LoadmodeHelper;
import cn.quavatro.core.widget.adapter.recycler.GodCellRecyclerAdapter;
import cn.quavatro.core.widget.adapter.recycler.manager.CellLinearLayoutManager;

import common.ToastUtils;

import app.util.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import loader.DataLoadListener;
import loader.DataLoader;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.common.CommonTipBean;

public abstract class BaseRecyclerFragment extends BaseFragment
        implements DataLoadListener, LoadmodeHelper.OnLoadMoreListener, CustomRecyclerView.ItemClickListener {

    /**
     * Built with 500 dp converted to pixels and this fragment as its load-more listener, so
     * onLoadMore is called back here.
     */
    public final LoadmodeHelper loadMoreHelper = new LoadmodeHelper(DensityUtils.dpToPx(500.0F), this);
    public CustomRecyclerView recyclerView;
    public GodCellRecyclerAdapter adapter;
    /**
     * Created lazily by getPresenter. onLoadMore reads the field directly and does nothing while
     * it is still null.
     */
    public DataLoader presenter;

    public abstract DataLoader createPresenter(DataLoadListener listener);

    public abstract void loadData(DataLoader dataLoader);

    public abstract void initAdapter(GodCellRecyclerAdapter adapter);

    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setOnItemClickListener(this);
        this.setupLayoutManager(recyclerView);

        // Group order sets the row order. setFooterState relies on the footer's last item being at
        // the adapter's last position.
        adapter = new GodCellRecyclerAdapter("header", "data", "footer");
        this.initAdapter(adapter);
        adapter.setMaxItemCount(100000);
        recyclerView.setAdapter(adapter);

        // Paging starts disabled and is enabled only when a load reports more data. Removing
        // before adding avoids registering the helper twice if initViews runs again.
        loadMoreHelper.setEnabled(false);
        recyclerView.removeOnScrollListener(loadMoreHelper);
        recyclerView.addOnScrollListener(loadMoreHelper);
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, RecyclerView.ViewHolder holder, int position, float positionX, float positionY) {
    }

    @Override
    public boolean onLongClick(RecyclerView recyclerView, View view, RecyclerView.ViewHolder holder, int position, float positionX, float positionY) {
        return false;
    }

    @Override
    public void onLoadMore() {
        if (null != presenter) {
            presenter.loadMore();
        }
    }

    public DataLoader getPresenter() {
        if (null == presenter) {
            // Passes this fragment as the listener, so every loader callback lands in the
            // onDataLoaded, onNoData and onError methods below.
            presenter = this.createPresenter(this);
        }
        return presenter;
    }

    public void setupLayoutManager(CustomRecyclerView view) {
        recyclerView.setLayoutManager(new CellLinearLayoutManager(this.getContext()));
        //禁用item变化动画
        if (recyclerView.getItemAnimator() != null) {
            recyclerView.getItemAnimator().setChangeDuration(0L);
        }
    }

    @Override
    public void onExtendLoaded(String dataPath, Object extendData) {

    }

    @Override
    public void onDataLoaded(String dataPath, boolean refresh, boolean hasMore, List extendData, List data) {
        if (null == adapter) return;
        // If hasMore is true, status 0 removes the status footer and paging is enabled; if false,
        // the no-more footer is shown and paging is disabled.
        this.setFooterState(hasMore ? 0 : 2);
        loadMoreHelper.setEnabled(hasMore);
        // A refresh replaces the header when extend data is given, then either replaces the data
        // group or, when data is null or empty, clears it and calls onNoData. A non-refresh
        // appends the page to the data group.
        if (refresh) {
            if (null != extendData) {
                adapter.resetGroup("header", extendData);
            }
            // 没有数据
            if (null != data && data.size() > 0) {
                adapter.resetGroup("data", data);
                // Drops a leftover empty-list tip once real data arrives.
                if (adapter.getOrCreateGroup("footer").size() > 0 && adapter.getOrCreateGroup("footer").get(0) instanceof CommonTipBean) {
                    adapter.getOrCreateGroup("footer").remove(0);
                }
            } else {
                adapter.getOrCreateGroup("data").clear();
                this.onNoData(dataPath, refresh);
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.appendItems("data", data, true);
        }
        // Releases the helper so a later scroll can trigger the next page.
        loadMoreHelper.loadComplete();
    }

    public void loadInitialData() {
        if (null != adapter && null != getPresenter()) {
            // An empty data group triggers a full load through the subclass. Otherwise the loading
            // footer is shown and the next page is requested.
            if (adapter.getOrCreateGroup("data").size() < 1) {
                loadData(presenter);
            } else {
                this.setFooterState(1);
                presenter.loadMore();
            }
        }
    }

    // 1 加载中, 2 没有更多, 3 加载失败, 其余移除底部状态
    public void setFooterState(int status) {
        // Only the footer group's last item counts as the status footer. Statuses 1 to 3 create it
        // when absent, or update it in place and redraw the last position. Any other value removes
        // it. Repeating a status does nothing: calling 2 twice appends the footer once, then
        // returns without a redraw.
        if (null == adapter) return;
        int offset = adapter.getOrCreateGroup("footer").size();
        ArrayList list = adapter.getOrCreateGroup("footer");
        FooterBean footerBean = null;
        if (offset > 0) {
            if (list.get(offset - 1) instanceof FooterBean) {
                footerBean = (FooterBean) list.get(offset - 1);
            }
        }
        if (1 == status) {
            if (null == footerBean) {
                footerBean = new FooterBean(status, "Loading...");
                adapter.appendItem("footer", footerBean, true);
            } else if (footerBean.getStatus() != status) {
                footerBean.setStatus(status);
                footerBean.setMsg("Loading...");
                // Footer is the last group and the status footer its last item, so its adapter
                // position is getItemCount() - 1.
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
        } else if (2 == status) {
            if (null == footerBean) {
                footerBean = new FooterBean(status, "暂无更多评论...");
                adapter.appendItem("footer", footerBean, true);
            } else if (footerBean.getStatus() != status) {
                footerBean.setStatus(status);
                footerBean.setMsg("暂无更多评论...");
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
        } else if (3 == status) {
            if (null == footerBean) {
                footerBean = new FooterBean(status, "连接服务器失败!");
                adapter.appendItem("footer", footerBean, true);
            } else if (footerBean.getStatus() != status) {
                footerBean.setStatus(status);
                footerBean.setMsg("连接服务器失败!");
                adapter.notifyItemChanged(adapter.getItemCount() - 1);
            }
        } else {//loaded
            if (null == footerBean) return;
            // offset - 1 is the index of the status footer within the footer group.
            adapter.removeFromGroup("footer", offset - 1, true);
        }
    }

    @Override
    public boolean saveState(Bundle state, HashMap<String, Serializable> childStateMap) {
        // The paging flag goes into the Bundle, and adapter and loader state into the child map.
        // Saving succeeds only if both report success, and the loader is not asked when the
        // adapter fails.
        state.putBoolean("enableLoadMore", loadMoreHelper.isEnabled());
        return adapter.saveState(childStateMap)
                && presenter.saveState(childStateMap);
    }

    @Override
    public boolean restoreState(Bundle state, HashMap<String, Serializable> childStateMap) {
        // Loader state is restored before the adapter's, and paging defaults to enabled. Any
        // exception is printed and reported as false, leaving the steps after it undone.
        try {
            presenter.restoreState(childStateMap);
            adapter.restoreState(childStateMap);
            loadMoreHelper.setEnabled(state.getBoolean("enableLoadMore", true));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onNoData(String dataPath, boolean refresh) {
        if (null == adapter) return;
        // With an empty data group, an empty-list tip is inserted once at the front of the footer
        // and the status footer is removed. With data present, any tip is removed and the no-more
        // footer is shown. Either way, paging stops.
        if (adapter.getOrCreateGroup("data").size() < 1) {
            int footerSize = adapter.getOrCreateGroup("footer").size();
            if (footerSize < 1 || !(adapter.getOrCreateGroup("footer").get(0) instanceof CommonTipBean)) {
                // Adapter position of the first footer item. For example, 3 header rows, no data
                // and 1 footer give item count 4, footer size 1 and offset 3.
                int offset = adapter.getItemCount() - footerSize;
                adapter.getOrCreateGroup("footer").add(0, new CommonTipBean(R.mipmap.ic_empty, "赶快留下你的神评吧!"));
                adapter.notifyItemInserted(offset);
            }
            this.setFooterState(0);
        } else {
            int footerSize = adapter.getOrCreateGroup("footer").size();
            if (footerSize > 0 && adapter.getOrCreateGroup("footer").get(0) instanceof CommonTipBean) {
                int offset = adapter.getItemCount() - footerSize;
                adapter.getOrCreateGroup("footer").remove(0);
                adapter.notifyItemRemoved(offset);
            }
            this.setFooterState(2);
        }
        loadMoreHelper.setEnabled(false);
        loadMoreHelper.loadComplete();
    }

    @Override
    public void onError(String dataPath, boolean refresh, int code, String msg) {
        if (null == adapter) return;
        // The empty-string prefix turns a null msg into the text "null" rather than passing null.
        ToastUtils.showToast("" + msg);
        // Shows the failure footer and turns paging off, so scrolling does not retry until another
        // load re-enables it.
        this.setFooterState(3);
        loadMoreHelper.setEnabled(false);
        loadMoreHelper.loadComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the paging helper, since it is a final field that outlives any single view.
        if (null != recyclerView) {
            recyclerView.removeOnScrollListener(loadMoreHelper);
        }
    }

    @Override
    public void initData() {
        // Starts the first load, or resumes paging, through loadInitialData.
        this.loadInitialData();
    }
}
