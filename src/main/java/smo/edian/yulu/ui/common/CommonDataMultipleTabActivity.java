package smo.edian.yulu.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.quavatro.core.bean.view.DataViewBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import tracker.Tracker;

import smo.edian.yulu.R;
import common.ToastUtils;
import ui.navigator.MediumZoomTitleAdapter;
import smo.edian.yulu.ui.template.adpater.CommonDataViewFragmentStatePagerAdapter;
import smo.edian.yulu.ui.template.base.BaseAppActivity;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * 以多个标签页承载数据界面
 */
public class CommonDataMultipleTabActivity extends BaseAppActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. The views list
     * travels as a Serializable extra; index picks the first tab shown.
     */
    public static void start(Context context, ArrayList<DataViewBean> views, int index) {
        Intent intent = new Intent(context, CommonDataMultipleTabActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("views", views);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_data_multiple_tab;
    }

    public MagicIndicator indicator;
    public ViewPager viewPager;


    @Override
    public void initView() {
        indicator = (MagicIndicator) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        findViewById(R.id.left).setOnClickListener(this);
    }

    @Override
    public boolean saveState(Bundle savedInstanceState, HashMap<String, Serializable> attributes) {
        // Returns false when the views are not set up, so nothing is saved.
        if(null==viewPager){
            return false;
        }
        CommonDataViewFragmentStatePagerAdapter adapter = (CommonDataViewFragmentStatePagerAdapter) viewPager.getAdapter();
        // The keys "views" and "index" must match the ones read in restoreState.
        attributes.put("views",(Serializable) adapter.getDataList());
        attributes.put("index",viewPager.getCurrentItem());
        return true;
    }

    /**
     * A missing intent or a null or empty views list closes the screen. A bad extra type is
     * swallowed and leaves the screen without tabs.
     */
    public void initData(Intent intent) {
        if (null == intent) {
            finish();
            return;
        }
        try {
            int index = intent.getIntExtra("index", 0);
            List<DataViewBean> view = (List<DataViewBean>) intent.getSerializableExtra("views");
            if (null == view || view.size() < 1) {
                finish();
                ToastUtils.showToast2("页面装载失败!");
            } else {
                showTabs(view, index);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean restoreState(Bundle savedInstanceState, HashMap<String, Serializable> attributes) {
        try {
            List<DataViewBean> views = (List<DataViewBean>) attributes.get("views");
            // Unboxing a missing index throws; this is caught and reported as a failed restore.
            int index=(Integer) attributes.get("index");
            showTabs(views, index);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public final void selectPageSmooth(int index) {
        viewPager.setCurrentItem(index, true);
    }

    public void selectPage(int index) {
        viewPager.setCurrentItem(index, false);
    }

    public void setPageData(List<DataViewBean> views) {
        if (null == views) {

            return;
        }
        // Only the pager is replaced; the indicator titles stay as showTabs last set them.
        viewPager.setAdapter(new CommonDataViewFragmentStatePagerAdapter(getSupportFragmentManager(), views));
    }

    public void bindViewPager(View main, Bundle savedInstanceState, Bundle arguments) {
        viewPager = (ViewPager) main.findViewById(R.id.viewPager);

        // Removing before adding keeps this listener registered once when the pager is bound
        // repeatedly.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left) {
            onBackPressed();
        }
    }


    @Override
    public void onDestroy() {
        // Cleared so page callbacks arriving after destroy are skipped by the null checks.
        indicator=null;
        viewPager=null;
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (null != indicator) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (null != indicator) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tracker state is reset on every tab switch.
        Tracker.getInstance().reset();
        if (null != indicator) {
            indicator.onPageSelected(position);
        }
    }

    /**
     * Title order follows the views order. Tapping a title scrolls smoothly to that page, and an
     * out-of-range position is clamped by ViewPager.
     */
    public void showTabs(List<DataViewBean> views, int position) {
        viewPager.setAdapter(new CommonDataViewFragmentStatePagerAdapter(getSupportFragmentManager(), views));
        List<String> titles = new ArrayList<>();
        for (DataViewBean bean : views
        ) {
            titles.add(bean.getName());
        }
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new MediumZoomTitleAdapter(titles, this::selectPageSmooth));
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public void loadData() {
        // Tabs always come from the launching intent.
        initData(getIntent());
    }


}
