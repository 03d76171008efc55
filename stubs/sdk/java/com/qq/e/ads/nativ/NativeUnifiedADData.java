package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * Stand-in for Tencent's GDT ad SDK (not served by any registry here): one loaded feed ad. The
 * stand-in never loads any, so no instance exists.
 */
public interface NativeUnifiedADData {

    int getAdPatternType();

    String getTitle();

    String getDesc();

    String getImgUrl();

    List<String> getImgList();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews);

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    void destroy();
}
