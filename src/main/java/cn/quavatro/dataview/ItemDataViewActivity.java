package cn.quavatro.dataview;

import cn.quavatro.core.bean.view.DataViewBean;
import cn.quavatro.core.widget.status.layout.StatusRefreshLayout;

import loader.DataLoader;

import factory.DefaultItemFactory;

import presenter.ItemDataPresenter;

/**
 * Screen that uses ItemDataPresenter with a DefaultItemFactory loader. Override createDataAdapter
 * to supply another loader.
 */
public abstract class ItemDataViewActivity extends DataViewActivity<ItemDataPresenter> {

    public DataLoader createDataAdapter(){
        return new DefaultItemFactory();
    }

    @Override
    public ItemDataPresenter createPresenter(DataViewBean bean, StatusRefreshLayout statusRefreshLayout) {
        // Each presenter gets its own new loader.
        return new ItemDataPresenter(bean, statusRefreshLayout,createDataAdapter());
    }

}
