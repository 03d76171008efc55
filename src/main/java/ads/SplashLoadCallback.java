/*
 * Holds the arguments of a splash request so that a freshly fetched item can be drawn by
 * SplashFeedAd.renderSplash on the main thread. Any fetch error, including an empty result,
 * becomes onMediaFailed on the listener when one is set.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.net.rx.BaseObserver;

import cn.quavatro.core.component.media.ed.bean.SplashMediaBean;

import io.reactivex.annotations.NonNull;

import java.util.Map;

import media.MediaListener;

public class SplashLoadCallback extends BaseObserver<SplashMediaBean> {

    private final SplashFeedAd feedAd;
    private final MediaListener callback;
    private final  Activity activity;
    /**
     * Raw request parameters, handed back unchanged to renderSplash for the countdown and exposure
     * report.
     */
    private  final Map map;
    private  final ViewGroup group;
    private final View view;
    private final long startTime;

    public SplashLoadCallback(final SplashFeedAd feedAd, final MediaListener callback, final Activity activity, final Map map, final ViewGroup group, final View view, final long startTime) {
        this.feedAd = feedAd;
        this.callback = callback;
        this.activity = activity;
        this.map = map;
        this.group = group;
        this.view = view;
        this.startTime = startTime;
    }

    @Override
    public void onNext(@NonNull SplashMediaBean splashMediaBean) {
        this.feedAd.renderSplash(this.activity,map, group, view,splashMediaBean,startTime,callback);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        if(this.callback != null) {
            this.callback.onMediaFailed(this.feedAd.getAdType(),"内容加载失败!");
        }
    }

}
