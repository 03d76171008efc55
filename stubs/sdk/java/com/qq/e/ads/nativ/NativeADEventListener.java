package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for Tencent's GDT ad SDK (not served by any registry here): events of a bound feed ad.
 * The stand-in never loads an ad, so nothing calls it.
 */
public interface NativeADEventListener {

    void onADExposed();

    void onADClicked();

    void onADError(AdError error);

    void onADStatusChanged();
}
