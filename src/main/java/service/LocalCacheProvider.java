package service;

import android.content.Context;

import java.io.File;

/**
 * 本地缓存目录: 各类缓存文件按名称放在应用缓存目录下的子目录中
 */
public class LocalCacheProvider {

    /**
     * 数据缓存(BaseApplication.getDataCache 的 FileCache)的目录, 设置页显示其大小、清理缓存删除其中的条目
     */
    public File getCacheDirectory(Context context) {
        return getCacheDir(context, "data");
    }

    /**
     * @param name 子目录名称, 如 data、config、temp
     * @return 缓存目录下的子目录, 不存在时创建
     */
    public File getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getDir(Context context, String name) {
        return getCacheDir(context, name);
    }

    /**
     * @param type 外部存储目录类型, 如 Environment.DIRECTORY_PICTURES
     * @return 应用的外部文件目录, 外部存储不可用时为 null
     */
    public File getDirectory(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
