/*
 * Bottom tab screen built on FragmentHostActivity. initViews stacks the page container above a
 * 56dp tab bar. initData reads tabs from the views config, asks onFragmentCreate for each tab's
 * page and adds a tab view. It then selects the saved tab or the first selectable one. tabs and
 * tabViews share indexes, so selectTab can rebind every tab view against its config. Tabs whose
 * page is missing or has no fragment class stay visible but only report clicks.
 */
package cn.quavatro.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.DensityUtils;

import cn.quavatro.core.bean.tab.TabViewBean;
import cn.quavatro.core.bean.tab.ViewsConfig;

import config.ViewsConfigManager;

import smo.edian.yulu.R;

/**
 * 底部标签页: 标签来自服务器下发的视图配置, 每个标签对应一个页面, 类型为 click 的标签只响应点击
 */
public abstract class FragmentTabHostActivity extends FragmentHostActivity {

    /**
     * Bundle key for the selected tab index written by onSaveInstanceState and read back in
     * initData.
     */
    private static final String STATE_TAB = "tab_host_current";

    public final List<TabViewBean> tabs = new ArrayList<>();
    public final List<View> tabViews = new ArrayList<>();
    /**
     * Badge view per tab id; a repeated tab id replaces the earlier entry.
     */
    public final HashMap<String, TextView> badges = new HashMap<>();
    public TabHostView tabHost;
    /**
     * Index of the selected tab; -1 until a tab has been selected.
     */
    public int currentIndex = -1;

    @Override
    public void initViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 makes the container take all height left above the tab bar.
        root.addView(createContainer(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        tabHost = new TabHostView(this);
        root.addView(tabHost, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(56)));
        setContentView(root);
    }

    @Override
    public void initData() {
        ViewsConfig config = ViewsConfigManager.getConfig();
        if (config != null && config.getTabs() != null) {
            for (TabViewBean tab : config.getTabs()) {
                // Null tabs and tabs without an id are dropped entirely, so they take no index.
                if (tab == null || TextUtils.isEmpty(tab.getId())) {
                    continue;
                }
                FragmentPage page = onFragmentCreate(tab.getId(), tab.getType(), tab.getData());
                if (page != null) {
                    // A tab is kept even without a page, so it still gets a view and index;
                    // canSelect later refuses it.
                    pages.put(tab.getId(), page);
                }
                tabs.add(tab);
                // Passes the tab's position in tabs, which also becomes its position in tabViews.
                tabHost.addTab(tab, tabs.size() - 1);
            }
        }
        int index = 0;
        // Finds the first selectable tab; if none can be selected, index ends at tabs.size() and
        // the select below does nothing.
        while (index < tabs.size() && !canSelect(index)) {
            index++;
        }
        // After recreation the saved index wins, even if it was -1 because nothing had been
        // selected, in which case nothing is selected.
        tabHost.select(savedState != null ? savedState.getInt(STATE_TAB, index) : index);
        onTabsInitialized();
    }

    /**
     * 默认页面: 参数 data 为标签对应的数据视图, 多页类型为一组数据视图
     */
    @Override
    public FragmentPage onFragmentCreate(String id, String type, String data) {
        Bundle args = new Bundle();
        ViewsConfig config = ViewsConfigManager.getConfig();
        try {
            int viewId = Integer.parseInt(data);
            // Types beginning with "multiple" get the list of views for the id; all others get the
            // single view.
            if (config != null && type != null && type.startsWith("multiple")) {
                args.putSerializable("data", (Serializable) config.getViews(viewId));
            } else if (config != null) {
                args.putSerializable("data", config.getView(viewId));
            }
        } catch (NumberFormatException ignored) {
        }
        // The fragment class is left null, so this page cannot be shown by itself. A subclass can
        // pass it as base to FragmentPage.create to add a class while keeping these args.
        return new FragmentPage(id, null, args);
    }

    public void onTabsInitialized() {
    }

    public void beforeExit() {
    }

    /**
     * 点击标签: 切换到标签的页面
     *
     * @param type  标签类型
     * @param index 标签位置
     * @param tabId 标签 id
     * @param tab   标签配置
     * @return 没有切换页面时为 true, 如点击当前标签或只响应点击的标签
     */
    public boolean onTabClick(View view, String type, int index, Object tabId, Object tab) {
        // Inverts selectTab, so true means no switch happened, such as a second click on the
        // current tab or a click on a tab without a page.
        return !selectTab(index);
    }

    private boolean canSelect(int index) {
        // Out-of-range indexes, including -1, count as not selectable.
        FragmentPage page = index >= 0 && index < tabs.size() ? pages.get(tabs.get(index).getId()) : null;
        return page != null && page.fragmentClass != null;
    }

    /**
     * @return 是否切换了页面
     */
    public boolean selectTab(int index) {
        // showPage also returns false for the tab already shown, which leaves currentIndex and the
        // tab views unchanged.
        if (!canSelect(index) || !showPage(tabs.get(index).getId())) {
            return false;
        }
        currentIndex = index;
        // Rebinds every tab so that only the chosen index is drawn as selected.
        for (int i = 0; i < tabViews.size(); i++) {
            tabHost.bindTab(tabViews.get(i), tabs.get(i), i == index);
        }
        return true;
    }

    /**
     * 设置标签角标, 0 及以下时隐藏
     */
    public void setTabBadge(String tabId, int count) {
        TextView badge = badges.get(tabId);
        if (badge != null) {
            // Counts above 99 show "99+"; for example 150 shows "99+" and 7 shows "7". An unknown
            // tab id is ignored.
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selected index for initData to restore after recreation.
        outState.putInt(STATE_TAB, currentIndex);
    }

    @Override
    public void onBackPressed() {
        // Gives subclasses a hook before the default back handling runs.
        beforeExit();
        super.onBackPressed();
    }

    /**
     * 底部标签栏
     */
    public class TabHostView extends LinearLayout {

        /**
         * Inner class, so it writes to the outer activity's badges and tabViews and calls its
         * onTabClick and selectTab.
         */
        public TabHostView(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setBackgroundColor(Color.WHITE);
        }

        public void addTab(TabViewBean tab, int index) {
            FrameLayout item = new FrameLayout(getContext());
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(VERTICAL);
            content.setGravity(Gravity.CENTER);
            SimpleDraweeView icon = new SimpleDraweeView(getContext());
            // The ids R.id.icon and R.id.title let bindTab find these views again inside the item.
            icon.setId(R.id.icon);
            content.addView(icon, new LayoutParams(DensityUtils.dp2px(24), DensityUtils.dp2px(24)));
            TextView title = new TextView(getContext());
            title.setId(R.id.title);
            title.setTextSize(11);
            title.setText(tab.getName());
            content.addView(title);
            item.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView badge = new TextView(getContext());
            badge.setTextSize(9);
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            badge.setVisibility(GONE);
            item.addView(badge, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            // The badge starts hidden until setTabBadge is called with a positive count.
            badges.put(tab.getId(), badge);
            // The listener captures the index given when the tab was added, which matches its slot
            // in tabs and tabViews.
            item.setOnClickListener(v -> onTabClick(v, tab.getType(), index, tab.getId(), tab));
            bindTab(item, tab, false);
            tabViews.add(item);
            addView(item, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        public void bindTab(View item, TabViewBean tab, boolean selected) {
            // Uses the selected icon only when selected and one is configured; otherwise falls
            // back to the normal icon.
            String uri = selected && !TextUtils.isEmpty(tab.getIconSelected()) ? tab.getIconSelected() : tab.getIcon();
            SimpleDraweeView icon = item.findViewById(R.id.icon);
            // An empty URI leaves the icon as it was rather than clearing it.
            if (!TextUtils.isEmpty(uri)) {
                icon.setImageURI(uri);
            }
            TextView title = item.findViewById(R.id.title);
            title.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.colorAccent : R.color.colorHint));
        }

        /**
         * Delegates to selectTab and ignores whether a switch happened.
         */
        public void select(int index) {
            selectTab(index);
        }
    }
}
