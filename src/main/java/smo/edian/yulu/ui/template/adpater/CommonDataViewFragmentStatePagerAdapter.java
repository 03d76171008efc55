/*
 * Pager adapter whose createFragment returns a new BaseDataViewFragment for each call. It does not
 * read the Bundle it receives, and the list of DataViewBean is passed straight to the parent
 * adapter.
 */
package smo.edian.yulu.ui.template.adpater;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import cn.quavatro.core.bean.view.DataViewBean;
import cn.quavatro.dataview.DataViewFragment;
import cn.quavatro.dataview.adapter.DataViewFragmentStatePagerAdapter;

import java.util.List;

import smo.edian.yulu.ui.template.base.BaseDataViewFragment;

public class CommonDataViewFragmentStatePagerAdapter extends DataViewFragmentStatePagerAdapter {
    public CommonDataViewFragmentStatePagerAdapter(FragmentManager fm, List<DataViewBean> dataList) {
        super(fm, dataList);
    }

    @Override
    public DataViewFragment createFragment(Bundle args) {
        return new BaseDataViewFragment();
    }
}
