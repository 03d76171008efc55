/*
 * Holds user settings for image load level, video autoplay mode and two push toggles. It also
 * caches a Wi-Fi flag that updateNetworkStatus refreshes. isAutoPlayVideo combines the mode with
 * that cached flag.
 */
package smo.edian.yulu.module.bean.common;

import android.content.Context;

import app.util.DensityUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppParamConfig implements Serializable {

    private static final long serialVersionUID = 5535514424313304150L;

    /**
     * Retained only in source and declares no elements, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadType {
    }

    public static final int LOW = 1;
    public static final int MEDIUM = 2;
    public static final int HIGH = 3;

    /**
     * False until updateNetworkStatus runs, and only as current as the last call to it.
     */
    private boolean isWifiStatus;

    /**
     * The default of 2 equals MEDIUM.
     */
    private int imageLoadType = 2;
    //自动播放视频,1代表wifi中自动播放，2代表2G3G4G、WIFI中均自动播放
    private int videoPlayMode = 1;
    private boolean push = true;
    private boolean push_hot = true;

    public int getImageLoadType() {
        return imageLoadType;
    }

    public int getVideoPlayMode() {
        return videoPlayMode;
    }

    /**
     * Mode 2 always returns true, mode 1 returns true only while the cached flag says Wi-Fi, and
     * any other mode returns false.
     */
    public boolean isAutoPlayVideo() {
        return videoPlayMode == 2 || (videoPlayMode == 1 && isWifiStatus());
    }

    public boolean isPush() {
        return push;
    }

    public boolean isPush_hot() {
        return push_hot;
    }

    public boolean isWifiStatus() {
        return isWifiStatus;
    }

    public void setImageLoadType(int imageLoadType) {
        this.imageLoadType = imageLoadType;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public void setPush_hot(boolean push_hot) {
        this.push_hot = push_hot;
    }

    public void setVideoPlayMode(int videoPlayMode) {
        this.videoPlayMode = videoPlayMode;
    }

    public void updateNetworkStatus(Context context) {
        // The comparison is called on the literal, so a null network type gives false.
        isWifiStatus = "wifi".equals(DensityUtils.getNetworkType());
    }
}
