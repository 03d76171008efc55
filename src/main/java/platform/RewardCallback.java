package platform;

import media.MediaListener;

/**
 * 激励视频回调: 除广告事件外, 用户获得奖励时回调 onReward
 */
public interface RewardCallback extends MediaListener {

    void onReward(int type);
}
