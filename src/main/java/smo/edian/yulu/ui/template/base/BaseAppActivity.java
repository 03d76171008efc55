/*
 * Base activity that keeps the shared Tracker in step with its lifecycle: stopped on create and
 * finish, paused and resumed with the activity, and given the first chance to handle the back key.
 */
package smo.edian.yulu.ui.template.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.quavatro.core.app.base.BaseActivity;

import player.Tracker;

import smo.edian.yulu.App;
import smo.edian.yulu.ui.home.HomeViewActivity;
import smo.edian.yulu.ui.splash.SplashActivity;

public abstract class BaseAppActivity extends BaseActivity {

    public void stopMonitor() {
        Tracker.getInstance().stop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        stopMonitor();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        Tracker.getInstance().stop();
        super.finish();
    }

    @Override
    public void onPause() {
        Tracker.getInstance().pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        Tracker.getInstance().resume();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // When the Tracker does not consume the back press and no HomeViewActivity is on the
        // activity stack, the splash screen is started before normal back handling runs.
        if (!Tracker.getInstance().handleBackPressed()) {
            // 首页不存在时重新打开启动页
            if (App.getInstance2().getCore().getActivityStack().find(HomeViewActivity.class) == null) {
                SplashActivity.startWithHome(this, true);
            }
            super.onBackPressed();
        }
    }
}
