/*
 * Receives WebView download requests and enqueues them with the system DownloadManager, titled and
 * saved under the guessed file name in the public Downloads folder. If building or enqueuing the
 * request throws, the error is reported and the URL is handed to an external viewer instead. If
 * that fails too, a failure toast is shown.
 */
package webdownload;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import app.AppContext;

import common.ToastUtils;

import logging.ErrorReporter;

/**
 * 网页中的文件下载交给系统下载管理器(通知栏显示进度, 保存到下载目录); 不可用时用浏览器打开
 */
public class FileDownloadListener implements DownloadListener {

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Context context = AppContext.getContext();
        // guessFileName derives the name from the Content-Disposition header, then the URL, adding
        // an extension from the mime type when it can.
        String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
        try {
            // DownloadManager.Request rejects URIs that are not HTTP or HTTPS, so those go
            // straight to the fallback.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimetype);
            request.addRequestHeader("User-Agent", userAgent);
            request.setTitle(name);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The destination file and the notification title both use the same guessed name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            ToastUtils.showToast2("开始下载:" + name);
        } catch (Exception e) {
            ErrorReporter.report(e);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The application context has no task of its own, so NEW_TASK is needed to start
                // an activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {
                // Reached only when no activity can handle the URL or starting one fails.
                ToastUtils.showToast("下载失败:" + name);
            }
        }
    }
}
