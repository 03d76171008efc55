package download;

import android.net.Uri;

import java.io.File;

/**
 * DownloadService 的下载进度回调, 都在主线程调用
 */
public interface DownloadListener {

    void onStart(String taskId);

    /**
     * @param progress 百分比 0-100, 文件大小未知时为 -1
     * @param speed    每秒字节数
     */
    void onProgress(String taskId, float progress, long speed);

    void onError(String taskId, String error);

    /**
     * @param store 保存到相册后的地址, 否则为文件地址
     * @param file  下载的文件
     * @return true 表示已自行处理, 安装包不再自动打开安装
     */
    boolean onFinish(String taskId, Uri store, File file);
}
