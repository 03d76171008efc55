/*
 * Decides on each back press whether to exit. It returns true only for a press that comes within
 * EXIT_INTERVAL of the previous one, timed by uptime.
 */
package services;

import android.os.SystemClock;

/**
 * 返回键退出规则: 两次返回间隔在 EXIT_INTERVAL 内才退出
 */
public class BackPressPolicy {

    /**
     * 两次返回的最长间隔(毫秒)
     */
    public static final long EXIT_INTERVAL = 2000;

    /**
     * It starts one interval back, and is reset to that value after each exit, so the next press
     * never counts as a second one.
     */
    public long lastPressTime = -EXIT_INTERVAL;

    /**
     * 本次返回距上次返回不到 EXIT_INTERVAL 时返回 true; 否则记下本次时间并返回 false
     */
    public synchronized boolean shouldExit() {
        long now = SystemClock.uptimeMillis();
        if (now >= lastPressTime && now - lastPressTime < EXIT_INTERVAL) {
            lastPressTime = -EXIT_INTERVAL;
            return true;
        }
        lastPressTime = now;
        return false;
    }
}
