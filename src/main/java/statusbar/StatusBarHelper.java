/*
 * Sets the activity's light status bar mode from the theme's colorPrimary, passing the inverse of
 * the service's isDarkColor verdict.
 */
package statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;

import app.support.ServiceLocator;

import service.StatusBarService;

/**
 * 按主题主色重新设置页面状态栏的浅色模式(主色不深时用深色图标)
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static void apply(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        int color = Color.WHITE;
        TypedValue value = new TypedValue();
        // Only an inline colour value is used; an unresolved attribute or a non-colour type keeps
        // white.
        if (activity.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            color = value.data;
        }
        StatusBarService service = ServiceLocator.get(StatusBarService.class);
        service.setLightStatusBar(activity.getWindow(), !service.isDarkColor(color));
    }
}
