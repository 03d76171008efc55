/*
 * Reflects one download on a button: it disables the button and shows a percentage while
 * downloading, then restores the original label and re-enables it on error or finish, with a toast
 * for each outcome.
 */
package ui;

import android.net.Uri;
import android.widget.TextView;

import common.ToastUtils;

import download.DownloadListener;

import java.io.File;

/**
 * 图片下载按钮的回调: 下载中显示进度, 结束后恢复按钮文字并可再次点击
 */
public class DownloadCallback implements DownloadListener {

    public final TextView button;
    public final CharSequence text;

    public DownloadCallback(TextView button) {
        this.button = button;
        // The label is captured here so reset can restore it after progress text has replaced it.
        this.text = button == null ? null : button.getText();
    }

    @Override
    public void onStart(String taskId) {
        if (button != null) {
            button.setEnabled(false);
        }
        ToastUtils.showToast2("图片开始下载中...");
    }

    @Override
    public void onProgress(String taskId, float progress, long speed) {
        if (button != null && progress >= 0) {
            // The fraction is truncated, e.g. 42.9 shows as "42%"; negative progress leaves the
            // text unchanged.
            button.setText((int) progress + "%");
        }
    }

    @Override
    public void onError(String taskId, String error) {
        reset();
        ToastUtils.showToast("图片下载失败!");
    }

    @Override
    public boolean onFinish(String taskId, Uri store, File file) {
        reset();
        ToastUtils.showToast2("图片保存完成!");
        return false;
    }

    public void reset() {
        if (button != null) {
            button.setText(text);
            button.setEnabled(true);
        }
    }
}
