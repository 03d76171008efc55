package cn.quavatro.dataview;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.quavatro.core.app.base.BaseFragment;
import cn.quavatro.core.bean.view.DataViewBean;
import cn.quavatro.core.widget.CustomRecyclerView;
import cn.quavatro.core.widget.status.layout.StatusRefreshLayout;

import java.io.Serializable;
import java.util.HashMap;

import status.StatusHost;
import status.StatusArgs;
import presenter.DataPresenter;
import presenter.DataViewContract;

/**
 * Fragment counterpart of DataViewActivity. The bean comes from the "data" argument, and the
 * presenter is tied to the view rather than the fragment.
 */
public abstract class DataViewFragment<T extends DataPresenter> extends BaseFragment implements
        DataViewContract,
        CustomRecyclerView.OnItemClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {


    public T presenter;

    @Override
    public boolean isDefaultEnabled() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_data_view_container;
    }

    @Override
    public void initViews(View convertView) {
        DataViewBean bean = getDataViewBean();
        StatusRefreshLayout statusRefreshLayout = convertView.findViewById(R.id.statusRefreshLayout);
        // Unlike the activity, nothing is closed here. The layout stays up with no presenter.
        if (bean == null) {
            Toast.makeText(getContext().getApplicationContext(), R.string.error_unknown, Toast.LENGTH_SHORT).show();
            return;
        }
        // The presenter is created and attached before the states are registered and before its
        // content view is read.
        presenter = createPresenter(bean, statusRefreshLayout);
        presenter.attachView(this);
        bindStatusLayout(statusRefreshLayout);
        View contentView = presenter.getContentView();
        if (contentView instanceof CustomRecyclerView) {
            ((CustomRecyclerView) contentView).setOnItemClickListener(this);
        }
        if (contentView instanceof AbsListView) {
            ((AbsListView) contentView).setOnItemClickListener(this);
            ((AbsListView) contentView).setOnItemLongClickListener(this);
        }
    }

    public DataViewBean getDataViewBean() {
        DataViewBean bean = null;
        try {
            // With no arguments bundle, the NullPointerException is caught here and the bean stays
            // null.
            bean = (DataViewBean) getArguments().getSerializable("data");

        } catch (Exception ignored) {

        }
        // Invalid beans come back as null, so callers only need a null check.
        return bean != null && bean.isValid() ? bean : null;
    }

    public T getPresenter() {
        return presenter;
    }


    public abstract T createPresenter(DataViewBean bean, StatusRefreshLayout statusRefreshLayout);


    /**
     * Registers the default loading, error and empty states.
     *
     * @param statusRefreshLayout status
     */

    public void bindStatusLayout(@NonNull StatusHost statusRefreshLayout) {
        statusRefreshLayout.put("loading", StatusArgs.create("loading", 0));
        statusRefreshLayout.put("error", StatusArgs.create("error", 0));
        statusRefreshLayout.put("empty", StatusArgs.create("empty", 0));
    }

    @Override
    public boolean onSaveInstanceStateData(@Nullable Bundle savedInstanceState, HashMap<String, Serializable> envParams) {
        // There is nothing to save when initViews exited without a presenter.
        if (presenter == null) {
            return false;
        }
        return presenter.saveState(envParams);
    }

    @Override
    public boolean onRestoreInstanceStateData(@Nullable Bundle savedInstanceState, HashMap<String, Serializable> envParams) {
        boolean restore = presenter != null;
        if (restore) {
            try {
                presenter.restoreState(envParams);
            } catch (Exception e) {
                // A failed restore is swallowed without reporting, and false is returned.
                restore = false;
            }
        }
        return restore;
    }


    @Override
    public void onDestroyView() {
        // The presenter is released with the view and stays null until a new one is created.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onReload() {
        if (presenter != null) {
            presenter.reload();
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int type, float x, float y) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public boolean onLongClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int type, float x, float y) {
        return false;
    }
}
