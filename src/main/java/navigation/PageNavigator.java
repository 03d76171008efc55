/*
 * Routes named pages into CommonActivity. openPage asks FragmentHandlerActivity to start the page
 * with this class as its fragment factory, and createFragment later builds the fragment for the
 * given name. Setting pages are matched by the fragment's simple class name, three names open a
 * web page with param as the address, and any other name is passed to PageFragmentFactory.
 */
package navigation;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.navigation.PageFragmentFactory;

import cn.quavatro.core.component.web.ui.SingleWebFragment;
import cn.quavatro.ui.FragmentHandlerActivity;

import smo.edian.yulu.ui.common.CommonActivity;
import smo.edian.yulu.ui.setting.page.AboutPageFragment;
import smo.edian.yulu.ui.setting.page.ManagerPageFragment;
import smo.edian.yulu.ui.setting.page.PushPageFragment;
import smo.edian.yulu.ui.setting.page.SettingPageFragment;

/**
 * 设置与管理页面: 在 CommonActivity 中按页面名称打开, 其余页面交给 PageFragmentFactory
 */
public class PageNavigator implements FragmentHandlerActivity.FragmentFactory {

    public static void openSettings(Context context) {
        openPage(context, SettingPageFragment.class.getSimpleName(), null);
    }

    public static void openPage(Context context, String page, String param) {
        // A null context is ignored instead of causing a failure.
        if (context == null) {
            return;
        }
        FragmentHandlerActivity.startPage(context, PageNavigator.class, page, param, null, CommonActivity.class);
    }

    @Override
    public Fragment createFragment(String page, String param, String redirect, Bundle options) {
        // The keys are getSimpleName() values, so renaming a fragment class changes the name that
        // callers must pass.
        if (SettingPageFragment.class.getSimpleName().equals(page)) {
            return new SettingPageFragment();
        } else if (PushPageFragment.class.getSimpleName().equals(page)) {
            return new PushPageFragment();
        } else if (AboutPageFragment.class.getSimpleName().equals(page)) {
            return new AboutPageFragment();
        } else if (ManagerPageFragment.class.getSimpleName().equals(page)) {
            return new ManagerPageFragment();
        } else if ("privacy".equals(page)) {
            return createWebPage("隐私政策", param);
        } else if ("user".equals(page)) {
            return createWebPage("用户协议", param);
        } else if ("cprivacy".equals(page)) {
            return createWebPage("儿童隐私政策", param);
        }
        // Unknown names, including null, go to a new PageFragmentFactory.
        return new PageFragmentFactory().createFragment(page, param, redirect, options);
    }

    /**
     * 网页, param 为网址
     */
    public static Fragment createWebPage(String title, String url) {
        SingleWebFragment fragment = new SingleWebFragment();
        Bundle args = new Bundle();
        // The address is stored under the "data" argument key, and the title is set directly on
        // the fragment.
        args.putString("data", url);
        fragment.setArguments(args);
        fragment.setTitle(title);
        return fragment;
    }
}
