/*
 * Hosts several page fragments in one container, created lazily and switched by hiding the current
 * one and showing the chosen one. Subclasses fill pages with FragmentPage descriptions, usually
 * built through onFragmentCreate. showPage then uses each page id as the fragment tag, so
 * fragments restored by the FragmentManager are found again instead of being created twice.
 */
package cn.quavatro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.LinkedHashMap;

import cn.quavatro.core.app.base.BaseActivity;

import smo.edian.yulu.R;

/**
 * 承载多个页面的 Activity: 每个页面按 id 创建一次, 切换时只显示当前页面
 */
public abstract class FragmentHostActivity extends BaseActivity {

    /**
     * Page descriptions by id, in insertion order. Only entries with a non-null fragment class can
     * be shown.
     */
    public final LinkedHashMap<String, FragmentPage> pages = new LinkedHashMap<>();
    /**
     * Id, which is also the fragment tag, of the page now shown; null until the first successful
     * showPage.
     */
    public String currentPage;

    /**
     * 按类型创建页面, 不认识的类型返回 null
     *
     * @param id   页面 id
     * @param type 页面类型
     * @param data 页面数据
     */
    public FragmentPage onFragmentCreate(String id, String type, String data) {
        // Default creates nothing; subclasses return a FragmentPage, or null to skip the id.
        return null;
    }

    /**
     * 页面容器
     */
    public View createContainer() {
        FrameLayout container = new FrameLayout(this);
        // The id must be R.id.container, because showPage adds fragments to that view id.
        container.setId(R.id.container);
        return container;
    }

    /**
     * 显示 id 对应的页面, 第一次显示时创建
     *
     * @return 是否切换了页面
     */
    public boolean showPage(String id) {
        FragmentPage page = pages.get(id);
        // Returns false for an unknown id, a page without a fragment class, or the page already
        // shown, leaving the screen unchanged.
        if (page == null || page.fragmentClass == null || id.equals(currentPage)) {
            return false;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = currentPage == null ? null : manager.findFragmentByTag(currentPage);
        if (current != null) {
            transaction.hide(current);
        }
        // Looks up by tag, so a fragment added earlier or restored after recreation is shown again
        // rather than recreated.
        Fragment fragment = manager.findFragmentByTag(id);
        if (fragment == null) {
            fragment = page.newFragment(getSupportFragmentManager());
            transaction.add(R.id.container, fragment, id);
        } else {
            transaction.show(fragment);
        }
        // Commits synchronously so the tags are findable right after this call, and allows the
        // commit even after state has been saved.
        transaction.commitNowAllowingStateLoss();
        currentPage = id;
        return true;
    }

    /**
     * 页面描述: id、页面类与参数
     */
    public static class FragmentPage {

        public final String id;
        public final Class<? extends Fragment> fragmentClass;
        public final Bundle args;

        public FragmentPage(String id, Class<? extends Fragment> fragmentClass, Bundle args) {
            this.id = id;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }

        /**
         * @param base 默认页面, 页面类或参数为空时沿用它的
         */
        public static FragmentPage create(String id, Class<? extends Fragment> fragmentClass, Bundle args, FragmentPage base) {
            // Fills gaps from base field by field. For example, create("b", null, null, base)
            // copies both class and args from base; a non-null argument always wins; with a null
            // base nulls stay null.
            return new FragmentPage(id,
                    fragmentClass != null || base == null ? fragmentClass : base.fragmentClass,
                    args != null || base == null ? args : base.args);
        }

        public Fragment newFragment(FragmentManager manager) {
            // Goes through the manager's FragmentFactory, the same path used when fragments are
            // restored, so fragmentClass must be non-null here.
            Fragment fragment = manager.getFragmentFactory().instantiate(fragmentClass.getClassLoader(), fragmentClass.getName());
            fragment.setArguments(args);
            return fragment;
        }
    }
}
