/*
 * Pager adapter that makes one page per DataViewBean. getItem packs the bean into a Bundle under
 * "data", lets the subclass build the DataViewFragment, then attaches the Bundle; page titles come
 * from each bean's name. The list is held by reference, so getCount and titles follow changes made
 * through getDataList.
 */
package cn.quavatro.dataview.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.quavatro.core.bean.view.DataViewBean;
import cn.quavatro.dataview.DataViewFragment;

/**
 * 每页一个数据视图: 页面由子类创建, 参数 data 为该页的 DataViewBean, 标题为视图名称
 */
public abstract class DataViewFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final List<DataViewBean> dataList;

    public DataViewFragmentStatePagerAdapter(FragmentManager fm, List<DataViewBean> dataList) {
        // Only the visible page is resumed; off-screen pages stay at most started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // A null list becomes an empty one, so getCount gives 0 instead of failing.
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
    }

    public abstract DataViewFragment createFragment(Bundle args);

    public List<DataViewBean> getDataList() {
        return dataList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putSerializable("data", dataList.get(position));
        DataViewFragment fragment = createFragment(args);
        // Set after createFragment, so the fragment carries the arguments even when the subclass
        // ignores args.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataList.get(position).getName();
    }
}
