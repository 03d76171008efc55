package com.qq.e.ads.nativ;

/**
 * Stand-in for Tencent's GDT ad SDK (not served by any registry here): video events of a feed ad.
 * Only the type is used here (a null listener is passed).
 */
public interface NativeADMediaListener {
}
