/*
 * Runs a splash screen and then closes itself. initViews creates the SplashController, and
 * initData then picks a random SplashBean and starts either that splash or the default one. The
 * controller calls back into onStartSplash and next. Pause, resume and destroy are forwarded to
 * the controller, and destroy drops it so later lifecycle calls skip it. initData uses
 * splashController without a null check, so it relies on initViews having already run. Subclasses
 * must supply onBeforeFinish and may override the two offsets.
 */
package cn.quavatro.core.component.splash;

import android.os.Bundle;

import smo.edian.yulu.R;
import cn.quavatro.core.app.base.BaseActivity;
import cn.quavatro.core.bean.core.SplashBean;

import app.splash.SplashLoader;

import service.StatusBarService;

import java.io.Serializable;
import java.util.HashMap;

import splash.SplashController;

public abstract class BaseSplashActivity extends BaseActivity implements SplashController.SplashListener {

    public SplashController splashController;
    public SplashBean splashConfig;

    @Override
    public int getLayoutResId() {
        return R.layout.lib_splash_view;
    }

    @Override
    public void applyWindowStyle(StatusBarService barService) {
        barService.applyWindow(getWindow());
        super.applyWindowStyle(barService);
    }

    @Override
    public void initViews() {
        splashController = new SplashController(this, this);
    }

    @Override
    public boolean onInterceptRestore(Bundle savedInstanceState, HashMap<String, Serializable> fragment) {
        return false;
    }

    /**
     * Both offsets default to 0. They are read again in onStartSplash and initData, so an override
     * changes both the first start and the later content display.
     */
    public int getTopOffset() {
        return 0;
    }

    public int getBottomOffset() {
        return 0;
    }

    @Override
    public boolean onInterceptSave(Bundle outState, HashMap<String, Serializable> fragment) {
        return false;
    }

    public abstract void onBeforeFinish();

    /**
     * 默认的启动页: 倒计时结束后进入下一步
     */
    @Override
    public void onStartSplash() {
        // splashConfig is the bean stored by initData and may be null or invalid when the default
        // splash was started. Offsets go bottom first, then top, matching the order used in
        // initData.
        splashController.showContent(splashConfig, getBottomOffset(), getTopOffset(), true);
    }

    @Override
    public void next() {
        // Guards against a second call after finish() has begun, which would otherwise run
        // onBeforeFinish twice.
        if (isFinishing()) {
            return;
        }
        onBeforeFinish();
        finish();
        // Called after finish() so the slide animation applies to this activity leaving.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (splashController != null) {
            splashController.destroy();
            // Nulling the field makes any pause or resume that arrives after destroy a no-op.
            splashController = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (splashController != null) {
            splashController.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (splashController != null) {
            splashController.resume();
        }
        super.onResume();
    }

    @Override
    public void initData() {
        int bt = getBottomOffset();
        int tt = getTopOffset();
        // Stores the bean in the field as well as the local so onStartSplash later shows the same
        // one. A null bean or one that fails isValid falls through to the default splash.
        SplashBean bean = splashConfig = new SplashLoader().getRandomSplash();
        if (bean != null && bean.isValid()) {
            splashController.startWithSplash(activity, bean, bt, tt);
        } else {
            splashController.startDefault(activity, bt, tt);
        }
    }
}
