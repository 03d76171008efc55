/*
 * Styles the system bars of a Window through window flags and the decor view's system UI
 * visibility bits. initWindow makes the status bar transparent and lays content out behind it.
 * setUiFlag sets or clears one bit and keeps the rest, and the light status bar and light
 * navigation bar setters go through it. A null window is ignored. isDarkColor and
 * getStatusBarHeight stand alone.
 */
package service;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏与导航栏样式: 透明沉浸、浅色模式(深色图标)与颜色
 */
public class StatusBarService {

    /**
     * 内容延伸到状态栏下, 状态栏透明
     */
    public void initWindow(Window window) {
        if (window == null) {
            return;
        }
        // setStatusBarColor takes effect only when FLAG_TRANSLUCENT_STATUS is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // OR-ing into the current flags keeps bits set elsewhere, such as the light status bar
        // bit.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void applyWindow(Window window) {
        initWindow(window);
    }

    public void applyToWindow(Window window) {
        initWindow(window);
    }

    public void makeTransparent(Window window) {
        initWindow(window);
    }

    public void setTranslucent(Window window) {
        initWindow(window);
    }

    /**
     * @param light true 时状态栏使用深色图标(适合浅色背景)
     */
    public void setLightStatusBar(Window window, boolean light) {
        setUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    public void setStatusBarLightMode(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public void setLightMode(Window window, boolean light) {
        setLightStatusBar(window, light);
    }

    public void setDark(Window window, boolean dark) {
        setLightStatusBar(window, dark);
    }

    /**
     * @param light true 时导航栏使用深色按钮(适合浅色背景)
     */
    public void setLightNavigationBar(Window window, boolean light) {
        // The light navigation bar flag exists from API 26, so older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
        }
    }

    public void setNavLight(Window window, boolean light) {
        setLightNavigationBar(window, light);
    }

    public void setNavigationBarColor(Window window, int color) {
        if (window != null) {
            window.setNavigationBarColor(color);
        }
    }

    public void setColor(Window window, int color) {
        setNavigationBarColor(window, color);
    }

    public void setStatusBarColor(Window window, int color) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 按亮度判断颜色是否偏深
     */
    public boolean isDarkColor(int color) {
        // Weighted sum of 0-255 channels: pure red gives 0.299 * 255 ≈ 76, which is dark; white
        // gives 255, and a mid-gray of 128 gives 128, so neither counts as dark.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance < 128;
    }

    public int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Looks up the framework dimension by name and returns 0 when it is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public final void setUiFlag(Window window, int flag, boolean on) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Example: on adds the bit with OR and off removes it with AND NOT, so setting a bit that
        // is already set changes nothing.
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
