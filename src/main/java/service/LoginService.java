/*
 * Throttles repeated actions by uptime. isBlocked keeps one shared timestamp and isBlocked(tag)
 * keeps one timestamp per tag. A blocked call does not move its timestamp, so the window is
 * measured from the last allowed action. Every no-argument alias uses the shared timer, and
 * requireLogin uses the per-tag one. hitTest and its aliases test a raw screen point against a
 * shown view's bounds.
 */
package service;

import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击防护: 两次操作间隔太短时拦截第二次(防止连点重复提交), 以及按屏幕坐标判断触点是否落在某个控件上.
 * 所有拦截方法在放行时记下这次操作的时间, 返回 true 表示应忽略本次操作.
 */
public class LoginService {

    /**
     * 连点间隔(毫秒), 按 SystemClock.uptimeMillis 计时
     */
    public static final long CLICK_INTERVAL = 500;

    /**
     * Starting at -CLICK_INTERVAL lets the first call pass even at uptime 0, since 0 - (-500) =
     * 500 is not below the interval.
     */
    public long lastClickTime = -CLICK_INTERVAL;
    /**
     * Gains one entry per distinct tag, and entries are never removed.
     */
    public final Map<String, Long> tagClickTimes = new HashMap<>();

    public synchronized boolean isBlocked() {
        long now = SystemClock.uptimeMillis();
        // Example: last allowed at 1000, a call at 1300 is blocked, and a call at 1500 passes and
        // becomes the new last time.
        if (now >= lastClickTime && now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 按标识分别计时, 与无参的点击拦截互不影响
     */
    public synchronized boolean isBlocked(String tag) {
        if (tag == null) {
            // A null tag uses the shared timer instead of a map key.
            return isBlocked();
        }
        long now = SystemClock.uptimeMillis();
        Long last = tagClickTimes.get(tag);
        if (last != null && now >= last && now - last < CLICK_INTERVAL) {
            return true;
        }
        tagClickTimes.put(tag, now);
        return false;
    }

    public boolean isBusy() {
        return isBlocked();
    }

    public boolean isClickBlocked() {
        return isBlocked();
    }

    public boolean isLoading() {
        return isBlocked();
    }

    public boolean isIntercepted() {
        return isBlocked();
    }

    public boolean intercept() {
        return isBlocked();
    }

    public boolean interceptClick() {
        return isBlocked();
    }

    public boolean interceptAction() {
        return isBlocked();
    }

    public boolean shouldIntercept() {
        return isBlocked();
    }

    public boolean shouldIgnoreClick() {
        return isBlocked();
    }

    public boolean shouldIgnoreLinkClick() {
        return isBlocked();
    }

    public boolean isLogin() {
        return isBlocked();
    }

    public boolean requireLogin(String scene) {
        return isBlocked(scene);
    }

    /**
     * 页面关闭时调用: 该页面上的最后一次点击不再拦截之后的点击
     */
    public synchronized void release(View view) {
        // Only the shared timestamp is reset; per-tag times stay.
        lastClickTime = -CLICK_INTERVAL;
    }

    /**
     * 屏幕坐标(getRawX/getRawY)是否落在可见的 view 内
     */
    public boolean hitTest(View view, float rawX, float rawY) {
        // isShown is false unless the view and all its ancestors are visible and attached.
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The left and top edges are inclusive and the right and bottom edges exclusive: a view at
        // x 100 with width 50 covers 100 <= x < 150.
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }

    public boolean isTouchInView(View view, float rawX, float rawY) {
        return hitTest(view, rawX, rawY);
    }

    public boolean isInView(View view, float rawX, float rawY) {
        return hitTest(view, rawX, rawY);
    }

    public boolean isInsideView(View view, float rawX, float rawY) {
        return hitTest(view, rawX, rawY);
    }

    public boolean checkClick(View view, float rawX, float rawY) {
        return hitTest(view, rawX, rawY);
    }
}
