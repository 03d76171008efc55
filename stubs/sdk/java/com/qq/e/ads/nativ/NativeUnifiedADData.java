package com.qq.e.ads.nativ;

/**
 * Stand-in for Tencent's GDT ad SDK (not served by any registry here): one loaded feed ad. The
 * stand-in never loads any, so no instance exists.
 */
public interface NativeUnifiedADData {

    int getAdPatternType();

    void destroy();
}
