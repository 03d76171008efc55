package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

import logging.ErrorReporter;

/**
 * 应用信息: 版本、清单 meta-data, 以及用系统程序打开链接
 */
public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    /**
     * @param pkg 包名, 为空时取本应用
     * @return 版本名, 获取失败时为空串
     */
    public static String getVersionName(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * @param pkg 包名, 为空时取本应用
     * @return 版本号, 获取失败时为 0
     */
    public static long getVersion(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        return info != null ? PackageInfoCompat.getLongVersionCode(info) : 0;
    }

    /**
     * @return 本应用清单中 application 的 meta-data 值, 没有时为 null
     */
    public static String getMetaData(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData != null ? metaData.get(key) : null;
            return value != null ? String.valueOf(value) : null;
        } catch (Exception e) {
            ErrorReporter.report("读取meta-data失败", key, e);
            return null;
        }
    }

    /**
     * 是否有程序能打开该链接
     */
    public static boolean canOpen(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * 用系统中能处理该链接的程序打开, 没有时忽略
     */
    public static void open(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorReporter.report("没有可以打开链接的程序", uri, e);
        }
    }

    /**
     * 用系统浏览器打开网址
     */
    public static void openUrl(Context context, String url) {
        open(context, url);
    }

    public static PackageInfo getPackageInfo(Context context, String pkg) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(TextUtils.isEmpty(pkg) ? context.getPackageName() : pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
