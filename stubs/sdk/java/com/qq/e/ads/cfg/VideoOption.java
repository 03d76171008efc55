package com.qq.e.ads.cfg;

/**
 * Stand-in for Tencent's GDT ad SDK (not served by any registry here): video playing options of a
 * feed ad (defaults only).
 */
public class VideoOption {

    public static class Builder {

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
