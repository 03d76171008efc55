package download;

import android.net.Uri;

import java.io.File;

/**
 * 下载任务的回调, taskId 为任务标识
 */
public interface DownloadListener {

    void onStart(String taskId);

    void onProgress(String taskId, float progress, long speed);

    void onError(String taskId, String error);

    /**
     * store 为保存到媒体库后的地址, file 为下载的文件
     */
    boolean onFinish(String taskId, Uri store, File file);
}
