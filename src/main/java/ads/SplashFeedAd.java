/*
 * Supplies feed and splash ads from an HTTP media service through the MediaProvider contract, and
 * it needs prepare to find a host first. Feeds are fetched ten at a time into feedMedia, and
 * showFeed shows them one per call in rotation, fetching again after each pass. A splash comes
 * from a cached entry when a valid one exists, and a new item is fetched at the same time for the
 * next launch. Without a cache entry, two items are requested: the first is shown and the second
 * is cached. Exposures and clicks are reported to the same host through MediaApi.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.net.rx.BaseObserver;
import app.support.ConfigCache;

import cn.quavatro.core.BaseApplication;
import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.component.media.ed.bean.NativeMediaBean;
import cn.quavatro.core.component.media.ed.bean.SplashMediaBean;
import cn.quavatro.core.module.download.DownloadService;

import download.DownloadTask;
import feed.FeedViewHolder;
import feed.GroupFeedViewHolder;
import feed.ImageFeedViewHolder;
import app.net.RxHttp;
import io.reactivex.annotations.NonNull;
import loader.ImageLoader;
import router.ClickListeners;
import media.InteractionListener;
import media.MediaListener;
import media.MediaProvider;
import media.SplashCountDown;
import logging.ErrorReporter;
import app.util.AppInfoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 广告管理适配类
 */
public class SplashFeedAd extends MediaProvider {

    /**
     * Base URL for every MediaApi call. prepare sets it, and loadFeeds, requestSplash and the
     * report calls read it, so none of them should run before prepare has succeeded.
     */
    public String host;
    /**
     * Cached feed items. The list is replaced as a whole only when a fetch returns code 0 with a
     * non-empty list, so a failed or empty fetch leaves the old items in place.
     */
    public final List<NativeMediaBean> feedMedia = new ArrayList<>();
    /**
     * showFeed refuses to draw while this is true; both fetch callbacks set it back to false.
     */
    public boolean loading = false;

    @Override
    public boolean prepare(Context context, Map<String, String> attr) {
        // The provider counts as usable only when attr carries a non-empty host; a missing or
        // empty value makes prepare return false.
        host = attr.get("host");
        return !TextUtils.isEmpty(host);
    }

    @Override
    public int getAdType() {
        // Every callback and countdown in this class reports this type value.
        return 0;
    }

    @Override
    public void onPreload(Context context, String type, Map<String, String> params) {
        // Only feeds are preloaded; splash content is looked up when showSplash runs.
        if("feed".equals(type)) {
            this.loadFeeds(context,params);
        }
    }

    @Override
    public void onDismiss(String type) {
    }

    @Override
    public boolean checkParams(String type, Map<String, String> params) {
        // Both splash and feed need a non-empty id, because each MediaApi request sends it as the
        // ad id. Any other type, or null params, is rejected.
        if(null == params) return false;
        if("splash".equals(type)) {
            return !TextUtils.isEmpty(params.get("id"));
        }else if("feed".equals(type)) {
            return !TextUtils.isEmpty(params.get("id"));
        }
        return false;
    }

    @Override
    public boolean showInteraction(Activity activity, Map<String, String> params, boolean hideClose, InteractionListener callback) {
        // Interaction ads are not offered: this returns false and never uses the callback.
        return false;
    }

    @Override
    public boolean canShowFeed(String type) {
        // Ready only once a feed fetch has filled the cache.
        return "feed".equals(type) && this.feedMedia.size() > 0;
    }

    @Override
    public boolean showFeed(Context context, Map<String, String> params, ViewGroup render, Map<String, Integer> res, MediaListener callback) {
        // 检查加载
        if(this.loading || null == res || res.size() < 1) {
            // Without layout ids in res no holder can be inflated, so nothing is drawn.
            return false;
        }
        if(this.feedMedia.size() < 1) {
            // An empty cache starts a fetch and returns false now; a later call can show what the
            // fetch brings.
            this.loadFeeds(context,params);
            return false;
        }
        // 取出媒体数据
        int size = this.feedMedia.size();
        // Taking feedIndex modulo size keeps the pick in range even after a refetch shrank the
        // list. For example, index 7 over 5 items picks item 2.
        NativeMediaBean bean = this.feedMedia.get(this.feedIndex % size);
        if(null == bean) return false;

        // 视图创建
        LayoutInflater inflater = LayoutInflater.from(render.getContext());
        FeedViewHolder view;
        // Types up to 1 use the layout under key "image"; higher types use the layout under key
        // "group".
        if(bean.getType() <= 1) {
            view = new ImageFeedViewHolder(inflater, res.get("image"), render, callback);
        }else {
            if(bean.getType() <= 1) {
                ErrorReporter.report("loadFeedMedia 未知的类型");
                return false;
            }
            view = new GroupFeedViewHolder(inflater, res.get("group"), render, callback);
        }

        // 展示
        render.removeAllViews();
        // The old views were removed just before this, so render holds only this ad.
        render.addView(view.root);
        view.bind(context,bean);
        if(context instanceof Activity) {
            // bind always runs, but attach runs only when the context is an Activity.
            view.attach(context,bean);
        }

        // 事件代理
        view.root.setOnClickListener(v -> {
            this.onFeedClick(callback,bean,view,context,params,v);
        });

        // 刷新一些数据
        this.feedIndex ++;
        // After each show the index moves on; at the larger of 3 and size it resets and the list
        // is refetched. With 10 items each is shown once per cycle. With 2 items the indexes 0, 1,
        // 2 pick items 0, 1, 0 before the reset.
        if(this.feedIndex >= Math.max(3,size)) {
            this.feedIndex = 0;
            this.loadFeeds(context,params);
        }
        return true;
    }

    /**
     * Position of the next feed item; only showFeed moves it.
     */
    public int feedIndex = 0;

    private final void loadFeeds(Context context, Map<String, String> attr) {
        // Asks for ten items for the id in attr. Results are delivered on the main thread, where
        // showFeed also reads feedMedia.
        RxHttp.getInstance().create(this.host,MediaApi.class).fetchFeeds(this.getAppId(), attr.get("id"), 10)
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultModel<ArrayList<NativeMediaBean>>>(){
                    @Override
                    public void onNext(@NonNull ResultModel<ArrayList<NativeMediaBean>> media) {
                        loading = false;
                        // A null reply, a non-zero code or an empty list keeps the current cache,
                        // so showFeed can go on rotating the old items.
                        if(null == media || media.getCode() != 0 || media.getData() == null || media.getData().size() <= 0){
                            return;
                        }
                        // 用新数据替换缓存的信息流
                        feedMedia.clear();
                        feedMedia.addAll(media.getData());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The error is dropped apart from resetting loading, and feedMedia stays
                        // as it was.
                        loading = false;
                    }
                });
    }

    @Override
    public void release() {
    }

    @Override
    public boolean showSplash(Activity activity, Map<String, String> params, ViewGroup render, View logo, MediaListener callback) {
        // Taken before the cache lookup so the countdown in renderSplash can subtract the time
        // already spent loading.
        long startTime = System.currentTimeMillis();
        // Returns true at once. Success or failure reaches the callback later, once the cache
        // lookup finishes. The lookup answers on a worker thread, so the splash is shown on the
        // main thread.
        ConfigCache.getInstance().getAsync("ed_media_splash", null,cache -> {
            activity.runOnUiThread(() -> onSplashLoaded(activity,params, render, logo, startTime, callback,cache));
        });
        return true;
    }

    /**
     * With isNew, only the first item is cached (timeout 86400) and null is returned. Otherwise
     * the first item is returned for display and the second, or the first if it is alone, is
     * cached. A null reply, a non-zero code or an empty list caches nothing and returns null.
     */
    public static SplashMediaBean loadSplashMedia(boolean isNew, ResultModel<ArrayList<SplashMediaBean>> bean) throws Exception {
        SplashMediaBean media = null;
        if(bean != null && bean.getCode() == 0 && bean.getData() != null && bean.getData().size() > 0) {
            if(isNew) {
                ConfigCache.getInstance().saveWithTimeout("ed_media_splash", bean.getData().get(0),86400L);
            }else {
                ConfigCache.getInstance().saveWithTimeout("ed_media_splash", bean.getData().size() > 1 ? bean.getData().get(1) : bean.getData().get(0),86400L);
                media = bean.getData().get(0);
            }
        }
        return media;
    }

    // isNextTime 为 true 时只缓存结果，留待下次展示
    public final void requestSplash(Context activity, Map<String, String> params, boolean isNextTime, app.net.rx.BaseObserver<SplashMediaBean> callback) {
        // One item is requested when only refilling the cache, and two when one must be shown now.
        // An empty result ends a refill quietly, but when showing it becomes an error so that the
        // callback's onError runs.
        RxHttp.getInstance().create(this.host,MediaApi.class).fetchSplash(this.getAppId(), params.get("id"),isNextTime ? 1 : 2)
                .subscribeOn(Schedulers.io())
                .flatMap(data -> {
                    // An exception thrown while saving to the cache is delivered to the callback's
                    // onError.
                    SplashMediaBean media = loadSplashMedia(isNextTime,data);
                    if(media != null) return Observable.just(media);
                    return isNextTime ? Observable.<SplashMediaBean>empty() : Observable.<SplashMediaBean>error(new Exception("无效的媒体信息!"));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    public final void onSplashLoaded(Activity activity, Map<String, String> params, ViewGroup render, View logo, long startTime, MediaListener callback, Serializable cache) {
        SplashMediaBean splash = null;
        // Whatever the lookup returned counts only if it is a SplashMediaBean.
        if(cache != null &&  cache instanceof SplashMediaBean) {
            splash = (SplashMediaBean) cache;
            // A cached item that fails isValid is treated as absent and leads to a fresh request.
            if(!splash.isValid()) splash = null;
        }
        if(splash != null) {
            // 使用缓存，同时请求下一次展示的内容
            this.requestSplash(activity,params,true,new BaseObserver<>());
            // 清除本次已使用的缓存
            ConfigCache.getInstance().saveWithTimeout("ed_media_splash", null,1L);
            this.renderSplash(activity,params,render, logo,splash,startTime,callback);
        }else {
            // 没有缓存，请求后直接展示，同时缓存下一次的内容
            this.requestSplash(activity,params,false, new SplashLoadCallback(this,callback, activity, params, render, logo, startTime));
        }
    }

    /**
     * Used for both cached and freshly fetched items. A null or invalid item, or a missing image
     * loader, is reported through onMediaFailed and nothing is drawn.
     */
    public final void renderSplash(Context activity, Map<String, String> params, ViewGroup render, View logo, SplashMediaBean splash, long startTime, MediaListener callback) {
        ImageLoader image = BaseApplication.getInstance().getResourceCache();
        if(splash == null || !splash.isValid() || null == image) {
            if(callback != null) {
                callback.onMediaFailed(this.getAdType(),"无效的媒体信息!");
            }
            return;
        }
        // 呈现广告页
        ImageView view = image.createImageView(render,-1, -1, 10000.0F, -1, ImageView.ScaleType.FIT_XY);
        image.loadImage(view, Uri.parse(splash.getImage().getUrl()), 10000.0F,splash.getImage().getUrl().contains(".gif"));
        // A width and height of -1 is MATCH_PARENT, so the image fills render.
        render.addView(view,-1, -1);
        view.setOnClickListener(v -> this.onSplashClick(callback,splash,activity,params,v));
        if(callback != null) {
            callback.onMediaPresent(this.getAdType());
        }
        // 倒计时，时长取 max 参数与剩余时间中的较大者
        int duration = 3;
        // A missing or non-numeric max keeps the default of 3.
        try {
             if(params.containsKey("max")) {
                 duration = Integer.parseInt(params.get("max"));
             }
        }catch (Exception ignored) {}
        // The remaining part of a 5-second budget, in whole seconds, is set against duration. For
        // example, after 1200 ms spent, (5000 - 1200) / 1000 = 3 and max(3, 3) gives a 3000 ms
        // countdown ticking every 1000 ms. If loading took over 5 s the remainder is negative and
        // duration wins.
        new SplashCountDown(this.getAdType(), callback,
                Math.max((5 * 1000L - (System.currentTimeMillis() - startTime)) / 1000L,duration) * 1000L, 1000L).start();

        // 展示事件上报
        RxHttp.getInstance().create(this.host,MediaApi.class).reportEvent(this.getAppId(), params.get("id"),splash.getId(), "exposure")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver());
    }

    /**
     * App items open the installed app named by params when canOpen allows, and otherwise download
     * getUrl. Other items go to the click router with the URL. The listener's second argument is
     * true for non-app items, and a click is reported in every case.
     */
    public final void onSplashClick(MediaListener listener, SplashMediaBean media, Context context, Map<String, String> params, View view) {
        if(listener != null) {
            listener.onMediaClick(this.getAdType(), !media.isApp());
        }
        if(media.isApp()) {
            if(!TextUtils.isEmpty(media.getParams()) && AppInfoUtils.canOpen(view.getContext(), media.getParams())) {
                AppInfoUtils.open(view.getContext(), media.getParams());
            }else {
                DownloadService.start(context, new DownloadTask(1, media.getUrl(), media.getTitle()),null);
            }
        }else {
            ClickListeners.getInstance().handle(view.getContext(),view, media.getUrl());
        }
        RxHttp.getInstance().create(this.host,MediaApi.class).reportEvent(this.getAppId(), params.get("id"),media.getId(), "click")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver<>());
    }

    /**
     * Follows the same app, download and router rules as onSplashClick. Before a download starts,
     * the holder's actionText, when present, is changed to show it is in progress.
     */
    public final void onFeedClick(MediaListener listener, NativeMediaBean media, FeedViewHolder view, Context context, Map<String, String> params, View clickView) {
        if(listener != null) {
            listener.onMediaClick(this.getAdType(), !media.isApp());
        }
        if(media.isApp()) {
            if(!TextUtils.isEmpty(media.getParams()) && AppInfoUtils.canOpen(clickView.getContext(), media.getParams())) {
                AppInfoUtils.open(clickView.getContext(), media.getParams());
            }else {
                if(null != view.actionText) {
                    view.actionText.setText("正在下载");
                }
                DownloadService.start(context, new DownloadTask(1, media.getUrl(), media.getTitle()),null);
            }
        }else {
            ClickListeners.getInstance().handle(clickView.getContext(),clickView, media.getUrl());
        }
        RxHttp.getInstance().create(this.host,MediaApi.class).reportEvent(this.getAppId(), params.get("id"),media.getId(), "click")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseObserver());
    }

}
