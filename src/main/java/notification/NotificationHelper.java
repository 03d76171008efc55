/*
 * Checks whether the app may post notifications, optionally for one channel, and opens the
 * matching system settings screen; both methods return quietly for a null context.
 */
package notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import logging.ErrorReporter;

/**
 * 系统通知权限: 是否允许通知与打开通知设置页
 */
public class NotificationHelper {

    /**
     * 应用通知已开启, 且指定的通知渠道(已创建时)没有被关闭
     */
    public boolean isEnabled(Context context, String channelId) {
        if (context == null) {
            return false;
        }
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        // Channels exist only from Android O, so below it, or when no channel id is given, the
        // app-wide switch alone decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(channelId)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = manager != null ? manager.getNotificationChannel(channelId) : null;
            // A channel that has not been created yet counts as enabled; only a channel set to
            // IMPORTANCE_NONE is treated as blocked.
            return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }

    /**
     * 打开本应用的通知设置页, 低版本系统打开应用设置页
     */
    public void openSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A device without this settings screen throws ActivityNotFoundException, which is
            // logged here instead of crashing the caller.
            ErrorReporter.report("打开通知设置失败", e);
        }
    }
}
