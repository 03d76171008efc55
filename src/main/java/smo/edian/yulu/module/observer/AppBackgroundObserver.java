package smo.edian.yulu.module.observer;

import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import config.ConfigStore;

import smo.edian.yulu.App;
import smo.edian.yulu.ui.splash.SplashActivity;

public class AppBackgroundObserver implements LifecycleObserver {

    final public long splashSpace;
    public long backgroundTime;
    public AppBackgroundObserver() {
        // 800 is kept if the config read throws. The value is then floored at 300.
        long time = 800;
        try{
            time = ConfigStore.getInstance().get("splash_space",800L);
        }catch (Exception e){}
        splashSpace = Math.max(300,time);
        backgroundTime = 0;
    }
    // -1 makes the next ON_STOP reset the time instead of recording it
    public void skipSplash(){
        backgroundTime = -1;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {
        backgroundTime = backgroundTime == -1 ? 0:SystemClock.elapsedRealtime();
    }

    // Shows the splash again once the app was in the background longer than splashSpace seconds
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        // Both 0 and -1 fail the > 1000 check, so no splash follows a skipped stop or a first
        // start. For example, 800 means more than 800000 ms in the background.
        if(backgroundTime > 1000 && SystemClock.elapsedRealtime() - backgroundTime > splashSpace * 1000){
            SplashActivity.start(App.getInstance2().getApplicationContext());
        }
    }
}
