/*
 * Wraps one rewarded video ad. load makes a new RewardVideoAD and requests it, and show plays it
 * at once when isReady holds; otherwise show keeps the activity and loads, and onADLoad plays the
 * ad for that activity when loading ends. The loaded flag, together with the ad object's own
 * hasShown and isValid checks, decides readiness. Closing and errors clear the flag, so the next
 * show loads again. Events go to the RewardCallback from setCallback, and each forward is skipped
 * while it is null.
 */
package reward;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.Map;

import platform.RewardCallback;

/**
 * 广点通激励视频: load 预加载; show 时已加载则直接展示, 否则加载完成后展示。
 * 事件以平台 id 2 回调 RewardCallback
 */
public class RewardAd implements RewardVideoADListener {

    private final String posId;
    private RewardVideoAD rewardVideoAD;
    private RewardCallback callback;
    /**
     * Set only in onADLoad; cleared by load, onADClose, onError and destroy.
     */
    private boolean loaded = false;
    /**
     * Held weakly so a waiting show does not keep a closed activity in memory; onADLoad uses it
     * once, and onError drops it.
     */
    private WeakReference<Activity> pendingActivity;

    public RewardAd(String posId) {
        this.posId = posId;
    }

    public RewardAd setCallback(RewardCallback callback) {
        this.callback = callback;
        return this;
    }

    public boolean isReady() {
        return rewardVideoAD != null && loaded && !rewardVideoAD.hasShown() && rewardVideoAD.isValid();
    }

    public void load(Context context) {
        loaded = false;
        // The application context keeps the activity from show out of the ad object; each call
        // replaces the previous ad object.
        rewardVideoAD = new RewardVideoAD(context.getApplicationContext(), posId, this);
        rewardVideoAD.loadAD();
    }

    public void show(Activity activity) {
        if (isReady()) {
            rewardVideoAD.showAD(activity);
        } else {
            // Example: show before any load stores the activity and loads, then onADLoad plays the
            // ad if that activity is not finishing.
            pendingActivity = new WeakReference<>(activity);
            load(activity);
        }
    }

    public void destroy() {
        rewardVideoAD = null;
        callback = null;
        pendingActivity = null;
        loaded = false;
    }

    @Override
    public void onADLoad() {
        loaded = true;
        Activity activity = pendingActivity == null ? null : pendingActivity.get();
        pendingActivity = null;
        // isReady is checked again because loaded alone does not mean the ad is still valid and
        // unshown.
        if (activity != null && !activity.isFinishing() && isReady()) {
            rewardVideoAD.showAD(activity);
        }
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onADShow() {
        if (callback != null) {
            callback.onMediaPresent(2);
        }
    }

    @Override
    public void onADExpose() {
    }

    @Override
    public void onReward(Map<String, Object> extra) {
        if (callback != null) {
            callback.onReward(2);
        }
    }

    @Override
    public void onADClick() {
        if (callback != null) {
            callback.onMediaClick(2, true);
        }
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onADClose() {
        // A shown ad is not ready again, so clearing loaded makes the next show load a new one.
        loaded = false;
        if (callback != null) {
            callback.onMediaDismissed(2);
        }
    }

    @Override
    public void onError(AdError error) {
        loaded = false;
        pendingActivity = null;
        if (callback != null) {
            callback.onMediaFailed(2, error != null ? "" + error.getErrorMsg() : "未知错误!");
        }
    }
}
