/*
 * Hosts one page fragment in R.id.container, chosen by a factory class name and a page name
 * carried in the launching intent. start packs these into extras. initData reads them back, builds
 * the factory by reflection through createFragment and mounts the page, finishing the activity
 * when no page comes back. showPage later swaps in another page from the same factory, and back
 * presses are first offered to a HandlerFragment page. HandlerFragment layers overridable hooks
 * for layout, title, back and result handling.
 */
package cn.quavatro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;
import java.util.HashMap;

import cn.quavatro.core.app.base.BaseActivity;
import cn.quavatro.core.app.base.BaseFragment;

import smo.edian.yulu.R;

/**
 * 承载单个页面 Fragment 的 Activity: 页面由 FragmentFactory 按页面名称创建
 */
public abstract class FragmentHandlerActivity extends BaseActivity {

    /**
     * Intent extra keys shared by start, which writes them, and initData and showPage, which read
     * them.
     */
    public static final String EXTRA_FACTORY = "factory";
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_PARAM = "param";
    public static final String EXTRA_REDIRECT = "redirect";
    public static final String EXTRA_OPTIONS = "options";

    /**
     * 打开一个页面
     *
     * @param factory 创建页面的工厂
     * @param page    页面名称
     * @param param   页面参数
     * @param options 页面附加参数
     * @param host    承载页面的 Activity
     */
    public static void start(Context context, Class<? extends FragmentFactory> factory, String page, String param, Bundle options, Class<? extends Activity> host) {
        Intent intent = new Intent(context, host);
        // Stores only the class name; createFragment later loads it with Class.forName, so the
        // factory needs a no-argument constructor.
        intent.putExtra(EXTRA_FACTORY, factory.getName());
        intent.putExtra(EXTRA_PAGE, page);
        intent.putExtra(EXTRA_PARAM, param);
        // start never sets EXTRA_REDIRECT, so intents built here carry a null redirect.
        intent.putExtra(EXTRA_OPTIONS, options);
        if (!(context instanceof Activity)) {
            // A context that is not an Activity has no task to launch into, so Android requires a
            // new task for the start to succeed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as start; kept as a second entry point.
     */
    public static void startPage(Context context, Class<? extends FragmentFactory> factory, String page, String param, Bundle options, Class<? extends Activity> host) {
        start(context, factory, page, param, options, host);
    }

    /**
     * Same as start; kept as a second entry point.
     */
    public static void launch(Context context, Class<? extends FragmentFactory> factory, String page, String param, Bundle options, Class<? extends Activity> host) {
        start(context, factory, page, param, options, host);
    }

    @Override
    public void initData() {
        // After recreation the FragmentManager has already restored the page into the container.
        // Checking first avoids creating a second copy and losing the restored state.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            Intent intent = getIntent();
            fragment = createFragment(intent.getStringExtra(EXTRA_FACTORY), intent.getStringExtra(EXTRA_PAGE),
                    intent.getStringExtra(EXTRA_PARAM), intent.getStringExtra(EXTRA_REDIRECT), intent.getBundleExtra(EXTRA_OPTIONS));
            if (fragment == null) {
                // Unknown factory, empty page name or a factory returning null leaves nothing to
                // show, so the screen closes instead of staying blank.
                finish();
                return;
            }
            // commitNow attaches the page synchronously, so the page is in place before the title
            // is read from it.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        }
        if (fragment instanceof BaseFragment) {
            setTitle(((BaseFragment) fragment).getTitle());
        }
    }

    /**
     * 在当前界面打开同一工厂中的另一个页面
     *
     * @param addToBackStack 是否可以返回到当前页面
     */
    public void showPage(String page, String param, boolean addToBackStack) {
        // Reuses the factory named in the launching intent, so only pages from that same factory
        // can be shown. Redirect and options are passed as null.
        Fragment fragment = createFragment(getIntent().getStringExtra(EXTRA_FACTORY), page, param, null, null);
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment);
        if (addToBackStack) {
            // The page name is the back stack entry name, so pressing back restores the page that
            // was replaced.
            transaction.addToBackStack(page);
        }
        // Unlike initData this commit is asynchronous, while the title below is set right away
        // from the new, not yet attached fragment.
        transaction.commit();
        if (fragment instanceof BaseFragment) {
            setTitle(((BaseFragment) fragment).getTitle());
        }
    }

    /**
     * Returns null instead of throwing when factory or page is empty, when the class is not found
     * or cannot be built, or when it is not a FragmentFactory. Exceptions thrown inside the
     * factory's own createFragment are not caught.
     */
    public Fragment createFragment(String factory, String page, String param, String redirect, Bundle options) {
        if (TextUtils.isEmpty(factory) || TextUtils.isEmpty(page)) {
            return null;
        }
        try {
            // getDeclaredConstructor finds the no-argument constructor; if it is not accessible,
            // newInstance throws and the catch below returns null.
            FragmentFactory fragmentFactory = (FragmentFactory) Class.forName(factory).getDeclaredConstructor().newInstance();
            return fragmentFactory.createFragment(page, param, redirect, options);
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // A fresh Bundle and map are passed and the result map is dropped, so only the true or
        // false answer matters here. True consumes the back press.
        if (fragment instanceof HandlerFragment && ((HandlerFragment) fragment).onInterceptBack(new Bundle(), new HashMap<>())) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 按页面名称创建页面, 无法创建时返回 null
     */
    public interface FragmentFactory {
        /**
         * Receives the page name, its param, redirect and options as read from the intent, or
         * nulls for redirect and options when called from showPage.
         */
        Fragment createFragment(String page, String param, String redirect, Bundle options);
    }

    /**
     * 由 FragmentHandlerActivity 承载的页面
     */
    public abstract static class HandlerFragment extends BaseFragment {

        /**
         * Layout id is resolved through a chain: getLayoutResId calls getLayoutRes, which calls
         * getLayoutId, which returns 0. A subclass may override any one level.
         */
        @Override
        public int getLayoutResId() {
            return getLayoutRes();
        }

        public int getLayoutRes() {
            return getLayoutId();
        }

        public int getLayoutId() {
            return 0;
        }

        /**
         * Forwards to initView, which does nothing by default, so subclasses can override either
         * name.
         */
        @Override
        public void initViews(View view) {
            initView(view);
        }

        public void initView(View view) {
        }

        @Override
        public String getTitle() {
            // A non-null getTitleText wins; otherwise the BaseFragment title is used.
            String title = getTitleText();
            return title != null ? title : super.getTitle();
        }

        public String getTitleText() {
            return null;
        }

        /**
         * 返回键: 返回 true 表示页面已处理
         */
        public boolean onInterceptBack(Bundle args, HashMap<String, Serializable> result) {
            // Delegates to onBundleRequest, which returns false by default, so back is not
            // intercepted unless one of the two is overridden.
            return onBundleRequest(args, result);
        }

        public boolean onBundleRequest(Bundle args, HashMap<String, Serializable> result) {
            return false;
        }

        /**
         * Delegates to onBundleResult, which returns false by default.
         */
        public boolean onInterceptResult(Bundle args, HashMap<String, Serializable> result) {
            return onBundleResult(args, result);
        }

        public boolean onBundleResult(Bundle args, HashMap<String, Serializable> result) {
            return false;
        }

        public void onReset() {
        }

        /**
         * 在同一界面打开另一个页面
         */
        public void startFragment(String page, String param, boolean addToBackStack) {
            // Does nothing when the page is not hosted by FragmentHandlerActivity, including when
            // it is detached and getActivity is null.
            if (getActivity() instanceof FragmentHandlerActivity) {
                ((FragmentHandlerActivity) getActivity()).showPage(page, param, addToBackStack);
            }
        }

        /**
         * Alias of startFragment.
         */
        public void openPage(String page, String param, boolean addToBackStack) {
            startFragment(page, param, addToBackStack);
        }

        /**
         * Alias of startFragment.
         */
        public void navigateTo(String page, String param, boolean addToBackStack) {
            startFragment(page, param, addToBackStack);
        }

        public void refresh() {
        }
    }
}
