/*
 * Paged data view with a MagicIndicator tab strip and a right-hand button that opens search with
 * empty text. setupPagerAdapter builds one tab title per DataViewBean name and a CommonNavigator
 * whose tab clicks call selectPage. ViewPager scroll and selection events are forwarded to the
 * indicator so the highlighted tab follows swipes. initViewPager must run before setupPagerAdapter
 * or setCurrentPage, because it is where magicIndicator is assigned.
 */
package smo.edian.yulu.ui.template;

import android.view.View;

import cn.quavatro.core.bean.view.DataViewBean;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import ui.navigator.LargeZoomTitleAdapter;

import smo.edian.yulu.App;
import smo.edian.yulu.R;
import smo.edian.yulu.ui.search.SearchActivity;
import smo.edian.yulu.ui.template.base.BaseDataViewPagerFragment;

public class MultipleDataViewFragment extends BaseDataViewPagerFragment implements View.OnClickListener {
    public MagicIndicator magicIndicator;
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_multiple_data_view;
    }

    @Override
    public void setCurrentPage(int page) {
        // Unlike the scroll callbacks below, this does not check magicIndicator for null.
        magicIndicator.onPageSelected(page);
        super.setCurrentPage(page);
    }

    @Override
    public void setupPagerAdapter(List<DataViewBean> items) {
        super.setupPagerAdapter(items);
        // With a null list the parent still handles the adapter, but no tabs are built.
        if(items==null){
            return;
        }
        List<String> titles = new ArrayList<>();
        for (DataViewBean item : items) {
            titles.add(item.getName());
        }
        // Falls back to the application context when the fragment is not attached.
        CommonNavigator commonNavigator = new CommonNavigator(getContext() == null? App.getInstance().getApplicationContext() :getContext());
        commonNavigator.setAdapter(new LargeZoomTitleAdapter(titles, this::selectPage));
        magicIndicator.setNavigator(commonNavigator);
    }

    @Override
    public void initViewPager(View root) {
        super.initViewPager(root);
        magicIndicator = root.findViewById(R.id.tabLayout);
        root.findViewById(R.id.right).setOnClickListener(this);
    }

    public final void selectPage(int index){
        // Smooth scrolling triggers onPageSelected, which moves the indicator to the same tab.
        viewPager.setCurrentItem(index,true);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.right){
            SearchActivity.startWithText(getActivity(),"");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(magicIndicator!=null){
            magicIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(magicIndicator!=null){
            magicIndicator.onPageScrolled(position,positionOffset,positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if(magicIndicator!=null){
            magicIndicator.onPageSelected(position);
        }
    }
}
