package ui;

import android.net.Uri;
import android.view.View;

import common.ToastUtils;

import download.DownloadListener;

import java.io.File;

/**
 * 图片下载按钮的回调: 下载开始前按钮已禁用, 结束或出错后重新启用并提示
 */
public class DownloadCallback implements DownloadListener {

    public final View view;

    public DownloadCallback(View view) {
        this.view = view;
    }

    @Override
    public void onStart(String taskId) {
    }

    @Override
    public void onProgress(String taskId, float progress, long speed) {
    }

    @Override
    public void onError(String taskId, String error) {
        finish("图片保存失败:" + error);
    }

    @Override
    public boolean onFinish(String taskId, Uri store, File file) {
        finish("图片保存完成");
        return false;
    }

    /**
     * 回调可能来自下载线程, 在主线程中启用按钮并提示
     */
    private void finish(String message) {
        view.post(() -> {
            view.setEnabled(true);
            ToastUtils.showToast(message);
        });
    }
}
