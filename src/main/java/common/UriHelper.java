/*
 * Turns a local file into a content URI that a named package may read, for handing files to other
 * apps.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.AppContext;

import java.io.File;

import logging.ErrorReporter;

/**
 * 生成交给其它应用读取的文件地址
 */
public class UriHelper {

    /**
     * 通过 FileProvider 生成 content:// 地址并授予 packageName 读取权限
     *
     * @return 文件不在 FileProvider 目录中或生成失败时为 null
     */
    public static Uri getUri(File file, String packageName) {
        // A null file returns null without reporting an error.
        if (file == null) {
            return null;
        }
        try {
            Context context = AppContext.getContext();
            // The URI comes from AppContext; a file outside the provider's directories makes this
            // throw, which ends in the catch below.
            Uri uri = AppContext.getUriForFile(file);
            // Grants read access only to packageName for this one URI.
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri;
        } catch (Exception e) {
            // Any failure is reported and turned into null instead of being thrown.
            ErrorReporter.report(e);
            return null;
        }
    }
}
