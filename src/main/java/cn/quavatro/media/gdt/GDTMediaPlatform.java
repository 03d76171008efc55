/*
 * Wraps the ad SDK imported from com.qq.e as a MediaProvider with platform id 2, offering splash,
 * native feed and reward ads, each configured by an "id" entry. Feed ads load in batches of 10
 * through one NativeUnifiedAD that reports back to this object. `showFeed` then works through the
 * current batch in turn and asks for a new batch after a set number of shows. When a new batch
 * arrives, the previous one moves to `pendingFeedAds` and is destroyed after the next feed is
 * shown. The reward ad is created on first use and reused until `clearCache("reward")` drops it.
 */
package cn.quavatro.media.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import feedview.FeedAdView;
import feedview.GroupFeedAdView;
import feedview.ImageFeedAdView;
import feedview.VideoFeedAdView;

import reward.RewardAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import media.MediaListener;
import media.MediaProvider;
import platform.RewardCallback;

import logging.ErrorReporter;

public class GDTMediaPlatform extends MediaProvider implements NativeADUnifiedListener {

    /**
     * Current batch that `showFeed` rotates through; replaced as a whole by `onADLoaded`.
     */
    public final List<NativeUnifiedADData> feedAds = new ArrayList<>();
    /**
     * Ads from earlier batches that may still be on screen; they are destroyed after the next feed
     * is shown, or by `clearCache`.
     */
    public final List<NativeUnifiedADData> pendingFeedAds = new ArrayList<>();
    /**
     * True from a load request until the SDK reports either ads or no ads; while it is set,
     * `showFeed` shows nothing, even from the cached batch.
     */
    public boolean feedLoading = false;
    public int feedIndex = 0;
    public RewardAd rewardAd;
    public NativeUnifiedAD feedAdLoader;

    @Override
    public boolean init(Context context, Map<String, String> configs) {
        // The SDK is initialized first and then started. `init` returns true right away, because
        // start succeeds or fails later through the listener, where the result is only logged.
        GDTAdSdk.initWithoutStart(context.getApplicationContext(), getAppId());
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                ErrorReporter.info("GDT onStartSuccess");
            }

            @Override
            public void onStartFailed(Exception e) {
                ErrorReporter.error("GDT onStartFailed", e);
            }
        });
        return true;
    }

    @Override
    public int getPlatformId() {
        // The same id 2 is passed to every MediaListener call below.
        return 2;
    }

    @Override
    public boolean isSupported(String type, Map<String, String> configs) {
        if (configs == null) {
            return false;
        }
        // All three supported types need the same thing, a non-empty "id" entry; any other type is
        // unsupported.
        if ("splash".equals(type)) {
            return !TextUtils.isEmpty(configs.get("id"));
        }
        if ("feed".equals(type)) {
            return !TextUtils.isEmpty(configs.get("id"));
        }
        if ("reward".equals(type)) {
            return !TextUtils.isEmpty(configs.get("id"));
        }
        return false;
    }

    @Override
    public void preload(Context context, String type, Map<String, String> configs) {
        // Splash is not preloaded; only feed and reward ads are fetched ahead of time.
        if ("feed".equals(type)) {
            loadFeedAd(context, configs);
        } else if ("reward".equals(type)) {
            loadRewardAd(context, configs, true);
        }
    }

    @Override
    public boolean showSplash(Activity activity, Map<String, String> configs, ViewGroup container, View skipView, MediaListener callback) {
        if (configs == null || TextUtils.isEmpty(configs.get("id"))) {
            return false;
        }
        int maxSecond = 5;
        try {
            // A missing or unparsable "max" value keeps 5 seconds.
            if (configs.containsKey("max")) {
                maxSecond = Integer.parseInt(configs.get("max"));
            }
        } catch (Exception e) {
            // keep the default duration
        }
        if (skipView != null) {
            skipView.setVisibility(View.GONE);
        }
        SplashAD splashAD = new SplashAD(activity, configs.get("id"), new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (callback != null) {
                    callback.onMediaDismissed(2);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (callback != null) {
                    // The failure message is the SDK's error text, or fixed fallback text when
                    // there is no error object.
                    callback.onMediaFailed(2, adError != null ? "" + adError.getErrorMsg() : "未知错误!");
                }
            }

            @Override
            public void onADPresent() {
                if (callback != null) {
                    callback.onMediaPresent(2);
                }
            }

            @Override
            public void onADClicked() {
                if (callback != null) {
                    callback.onMediaClick(2, true);
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                if (callback != null) {
                    callback.onMediaTick(2, millisUntilFinished);
                }
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLoaded(long expireTimestamp) {

            }
        }, Math.max(3, Math.min(5, maxSecond)) * 1000);
        splashAD.showAd(container);
        return true;
    }

    @Override
    public boolean isLoaded(String type) {
        if ("feed".equals(type)) {
            return feedAds.size() > 0;
        }
        if ("reward".equals(type)) {
            return rewardAd != null && rewardAd.isReady();
        }
        return false;
    }

    @Override
    public boolean showFeed(Context context, Map<String, String> configs, ViewGroup container, Map<String, Integer> sizes, MediaListener callback) {
        // A missing or empty sizes map, or a load in progress, makes the call return false so the
        // caller can fall back.
        if (feedLoading || sizes == null || sizes.size() < 1) {
            return false;
        }
        if (configs == null || TextUtils.isEmpty(configs.get("id"))) {
            return false;
        }
        if (feedAds.size() < 1) {
            // An empty batch starts a load and reports nothing shown; a later call can show ads
            // once `onADLoaded` fills the batch.
            loadFeedAd(context, configs);
            return false;
        }
        int count = feedAds.size();
        // The modulo keeps the index inside the batch even after the batch shrinks; for example,
        // index 7 with 5 ads picks ad 2.
        NativeUnifiedADData data = feedAds.get(feedIndex % count);
        if (data == null) {
            return false;
        }
        FeedAdView view = null;
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // ad pattern types: 1 and 4 image, 3 image group, 2 video
        if (data.getAdPatternType() == 1 || data.getAdPatternType() == 4) {
            // The sizes entry is looked up by the chosen view's kind ("image", "group" or
            // "video"), and a missing key passes null to the view.
            view = new ImageFeedAdView(inflater, sizes.get("image"), container, callback);
        } else if (data.getAdPatternType() == 3) {
            view = new GroupFeedAdView(inflater, sizes.get("group"), container, callback);
        } else if (data.getAdPatternType() == 2) {
            view = new VideoFeedAdView(inflater, sizes.get("video"), container, callback);
        } else {
            ErrorReporter.warn("loadFeedMedia 未知的类型:" + data.getAdPatternType());
            return false;
        }
        // The container keeps only the new ad view; whatever it held before is removed.
        container.removeAllViews();
        container.addView(view.rootView);
        view.bindData(context, data);
        if (context instanceof Activity) {
            view.attachActivity(context, data);
        }
        feedIndex += 1;
        // Reloads after max(3, count) shows: with 10 ads, after ten shows; with 2 ads, after three
        // shows (ads 0, 1, 0).
        if (feedIndex >= Math.max(3, count)) {
            feedIndex = 0;
            loadFeedAd(context, configs);
        }
        // Destroying earlier batches only here, after a new view has replaced the container's
        // contents, keeps an ad from being destroyed while it is still the one on screen in this
        // container.
        if (pendingFeedAds.size() > 0) {
            for (NativeUnifiedADData pendingAd : pendingFeedAds) {
                if (pendingAd != null) {
                    pendingAd.destroy();
                }
            }
            pendingFeedAds.clear();
        }
        return true;
    }

    @Override
    public boolean showReward(Activity activity, Map<String, String> configs, boolean load, RewardCallback callback) {
        if (configs == null || TextUtils.isEmpty(configs.get("id"))) {
            return false;
        }
        // The RewardAd is built from the first id seen and reused, so a later different id is
        // ignored until `clearCache("reward")` clears it.
        if (rewardAd == null) {
            rewardAd = new RewardAd(configs.get("id"));
        }
        rewardAd.setCallback(callback).show(activity);
        return true;
    }

    @Override
    public void clearCache(String type) {
        // "reward" clears only the reward ad, and "all" takes the same path as "feed", so the
        // reward ad stays. Any other type does nothing.
        if ("reward".equals(type)) {
            if (rewardAd != null) {
                rewardAd.destroy();
            }
            rewardAd = null;
            return;
        } else if ("feed".equals(type) || "all".equals(type)) {
            for (NativeUnifiedADData ad : pendingFeedAds) {
                if (ad != null) {
                    ad.destroy();
                }
            }
            for (NativeUnifiedADData ad : feedAds) {
                if (ad != null) {
                    ad.destroy();
                }
            }
            pendingFeedAds.clear();
            feedAds.clear();
            return;
        }
    }

    @Override
    public void release() {
        clearCache("all");
        // The next feed load builds a new NativeUnifiedAD with whatever id it is given.
        feedAdLoader = null;
    }


    /**
     * Shares the lazily created RewardAd with `showReward` and only asks it to load; the result
     * arrives through the RewardAd itself.
     */
    public final boolean loadRewardAd(Context context, Map<String, String> configs, boolean load) {
        if (configs == null || TextUtils.isEmpty(configs.get("id"))) {
            return false;
        }
        if (rewardAd == null) {
            rewardAd = new RewardAd(configs.get("id"));
        }
        rewardAd.load(context);
        return true;
    }

    //load feed
    public final void loadFeedAd(Context context, Map<String, String> configs) {
        if (configs == null || TextUtils.isEmpty(configs.get("id"))) {
            return;
        }
        if (feedAdLoader == null) {
            // The loader is bound to the first id seen and reused, with this object as its
            // listener.
            feedAdLoader = new NativeUnifiedAD(context.getApplicationContext(), configs.get("id"), this);
        }
        feedLoading = true;
        // Asks for a batch of 10 ads; the answer comes back through `onADLoaded` or `onNoAD`.
        feedAdLoader.loadData(10);
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        // The loading flag is cleared even when the batch is empty, but an empty batch leaves the
        // current ads in place.
        feedLoading = false;
        if (ads != null && ads.size() > 0) {
            // old ads are destroyed after the next one is shown
            pendingFeedAds.addAll(feedAds);
            feedAds.clear();
            feedAds.addAll(ads);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // On failure the current batch stays, so `showFeed` can keep rotating through it.
        feedLoading = false;
    }
}
