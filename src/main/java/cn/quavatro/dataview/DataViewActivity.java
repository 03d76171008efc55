package cn.quavatro.dataview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.quavatro.core.app.base.BaseActivity;
import cn.quavatro.core.bean.view.DataViewBean;
import cn.quavatro.core.widget.CustomRecyclerView;
import cn.quavatro.core.widget.status.layout.StatusRefreshLayout;

import java.io.Serializable;
import java.util.HashMap;

import status.StatusHost;
import status.StatusArgs;
import logging.ErrorReporter;
import presenter.DataPresenter;
import presenter.DataViewContract;

/**
 * Base screen that reads a DataViewBean from the "data" intent extra and builds a presenter on the
 * status refresh layout. Save, restore, reload and destroy are passed on to that presenter.
 */
public abstract class DataViewActivity<T extends DataPresenter> extends BaseActivity implements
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
    public void initViews() {
        DataViewBean bean = getDataViewBean();
        final StatusRefreshLayout statusRefreshLayout = findViewById(R.id.statusRefreshLayout);
        // Without a valid bean the screen shows an error and closes before any presenter exists,
        // so presenter stays null.
        if (bean == null) {
            Toast.makeText(getApplicationContext(), R.string.error_unknown, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!TextUtils.isEmpty(bean.getName())) {
            setTitle(bean.getName());
        }
        // The presenter is created and attached before the states are registered and before its
        // content view is read.
        presenter = createPresenter(bean, statusRefreshLayout);
        presenter.attachView(this);
        bindStatusLayout(statusRefreshLayout);
        final View contentView = presenter.getContentView();
        // Only recycler and list content views get this screen as click listener.
        if (contentView instanceof CustomRecyclerView) {
            ((CustomRecyclerView) contentView).setOnItemClickListener(this);
        }
        if (contentView instanceof AbsListView) {
            ((AbsListView) contentView).setOnItemClickListener(this);
            ((AbsListView) contentView).setOnItemLongClickListener(this);
        }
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
    public boolean shouldContinueCreate(Bundle savedInstanceState) {
        DataViewBean bean = getDataViewBean();
        // Same validity check as getDataViewBean.
        return bean != null && bean.isValid();
    }

    public DataViewBean getDataViewBean() {
        DataViewBean bean = null;
        try {
            // An extra of the wrong type, or one that cannot be read, is caught and treated as
            // missing.
            bean = (DataViewBean) getIntent().getSerializableExtra("data");
        } catch (Exception ignored) {

        }
        // Invalid beans come back as null, so callers only need a null check.
        return bean != null && bean.isValid() ? bean : null;
    }

    public T getPresenter() {
        return presenter;
    }

    public abstract T createPresenter(DataViewBean bean, StatusRefreshLayout statusRefreshLayout);

    @Override
    public boolean onRestoreInstanceStateData(@Nullable Bundle savedInstanceState, HashMap<String, Serializable> envParams) {
        // Restore counts as failed when there is no presenter or when it throws. Errors are
        // reported and false is returned.
        boolean restore = presenter != null;
        if (restore) {
            try {
                presenter.restoreState(envParams);
            } catch (Exception e) {
                ErrorReporter.report("onRestoreInstanceStateData", e);
                restore = false;
            }
        }
        return restore;
    }

    /**
     * Registers the default loading, error and empty states.
     *
     * @param statusRefreshLayout status
     */
    public void bindStatusLayout(@NonNull StatusHost statusRefreshLayout) {
        // Each state is put under the same key as the name given to StatusArgs.
        statusRefreshLayout.put("loading", StatusArgs.create("loading", 0));
        statusRefreshLayout.put("error", StatusArgs.create("error", 0));
        statusRefreshLayout.put("empty", StatusArgs.create("empty", 0));
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed and nulled before super, so later callbacks see null and
        // skip.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onReload() {
        if (presenter != null) {
            presenter.reload();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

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
