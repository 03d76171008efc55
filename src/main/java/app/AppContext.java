package app;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 全局 Application Context 持有者, 在 Application 创建时初始化
 */
public final class AppContext {

    private static Context context;

    private AppContext() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static void clear() {
        context = null;
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(@StringRes int id) {
        return context.getString(id);
    }

    public static int getColor(@ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    public static float getDimension(@DimenRes int id) {
        return context.getResources().getDimension(id);
    }

    /**
     * 本地文件的 file:// 地址, 用于图片显示与读取
     */
    public static Uri toUri(File file) {
        return Uri.fromFile(file);
    }

    public static Uri fileUri(File file) {
        return toUri(file);
    }

    public static Uri wrapFile(File file) {
        return toUri(file);
    }

    public static Uri toPart(File file) {
        return toUri(file);
    }

    /**
     * 通过 FileProvider 生成可以分享给其它应用的 content:// 地址
     */
    public static Uri getUriForFile(File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
