/*
 * Hosts a ViewPager of data-view fragments built from the DataViewBean list in the "data"
 * argument. It selects the page named by the "index" argument and saves and restores the current
 * page under "pager_index". Each page change, and the destruction of the view, stops the shared
 * Tracker.
 */
package smo.edian.yulu.ui.template.base;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.quavatro.core.app.base.BaseFragment;
import cn.quavatro.core.bean.view.DataViewBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import player.Tracker;

import smo.edian.yulu.R;
import smo.edian.yulu.ui.template.adpater.CommonDataViewFragmentStatePagerAdapter;

public class BaseDataViewPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    public ViewPager viewPager;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_multiple_data_view;
    }

    @Override
    public void initViews(View view) {
        this.initViewPager(view);
        List<DataViewBean> data = null;
        // A missing or wrongly typed argument is swallowed and leaves data null, so
        // setupPagerAdapter returns without setting an adapter.
        try {
            data = (List<DataViewBean>) this.getArguments().getSerializable("data");
        } catch (Exception e) {

        }
        this.setupPagerAdapter(data);
    }

    public void setCurrentPage(int index) {
        // Jumps straight to the page with no smooth scroll.
        viewPager.setCurrentItem(index, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each newly selected page stops the shared Tracker.
        Tracker.getInstance().stop();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setupPagerAdapter(List<DataViewBean> beans) {
        if (null == beans) return;
        viewPager.setAdapter(new CommonDataViewFragmentStatePagerAdapter(this.getChildFragmentManager(), beans));
    }

    public void initViewPager(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        // Removing before adding keeps this listener registered only once if initViewPager runs
        // again on the same pager.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public boolean saveState(Bundle state, HashMap<String, Serializable> childStateMap) {
        // Saves the page shown now, so a restore returns to it instead of the argument's index.
        state.putInt("pager_index", viewPager.getCurrentItem());
        return true;
    }

    @Override
    public boolean restoreState(Bundle state, HashMap<String, Serializable> childStateMap) {
        // The saved index wins. Without one, the "index" argument is used, then 0.
        this.setCurrentPage(
                state.getInt("pager_index",
                        this.getArguments() != null ? this.getArguments().getInt("index", 0) : 0
                )
        );
        return true;
    }

    @Override
    public void initData() {
        // Opens on the page from the "index" argument, or page 0 when the argument has no "index".
        // Nothing happens when there are no arguments.
        if (this.getArguments() != null) this.setCurrentPage(this.getArguments().getInt("index", 0));
    }

    @Override
    public void onDestroyView() {
        Tracker.getInstance().stop();
        super.onDestroyView();
    }
}
