/*
 * Wires the update dialog's views to one UpdateInfo: the constructor fills title and notes, cancel
 * reports dismissal to the listener, and submit starts DownloadService with this object as the
 * download listener. Download callbacks then drive the progress bar and button, restore the button
 * on error, and report dismissal on finish. destroy clears the listener and progress views so
 * later callbacks change nothing on screen.
 */
package updater;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quavatro.core.module.download.DownloadService;

import common.ToastUtils;

import download.DownloadListener;
import download.DownloadTask;

import java.io.File;

import smo.edian.yulu.R;

import update.UpdateInfo;

/**
 * 更新对话框(lib_update_app_dialog)的控制: 显示版本与说明, 立即更新时下载安装包并显示进度,
 * 下载完成后由 DownloadService 打开安装
 */
public class UpdateController implements View.OnClickListener, DownloadListener {

    public interface UpdateListener {
        void onUpdateDismissed();
    }

    public UpdateInfo info;
    public UpdateListener listener;
    public TextView titleView;
    public TextView contentView;
    public ProgressBar progressBar;
    public TextView cancelButton;
    public TextView submitButton;

    public UpdateController(Activity activity, UpdateInfo info, UpdateListener listener) {
        // Looks the dialog views up anywhere in the activity window's decor view.
        this(activity.getWindow().getDecorView(), info, listener);
    }

    public UpdateController(View view, UpdateInfo info, UpdateListener listener) {
        this.info = info;
        this.listener = listener;
        titleView = view.findViewById(R.id.title);
        contentView = view.findViewById(R.id.content);
        progressBar = view.findViewById(R.id.progressBar);
        cancelButton = view.findViewById(R.id.cancel);
        submitButton = view.findViewById(R.id.submit);
        // Both info and its data must be non-null here, since data is dereferenced without a
        // check.
        UpdateInfo.Data data = info.getData();
        // An empty version name keeps the layout's own title text.
        if (!TextUtils.isEmpty(data.getName())) {
            titleView.setText("发现新版本 v" + data.getName());
        }
        contentView.setText(data.getContent() == null ? "" : data.getContent());
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            dismiss();
        } else if (v.getId() == R.id.submit) {
            String url = info.getData().getUrl();
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showToast("下载地址为空!");
                return;
            }
            // The button stays disabled through the download, so repeated taps cannot start
            // another task; only onError re-enables it.
            submitButton.setEnabled(false);
            submitButton.setText("下载中...");
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            DownloadService.start(v.getContext(), new DownloadTask(1, url, info.getData().getName()), this);
        }
    }

    public void dismiss() {
        if (listener != null) {
            listener.onUpdateDismissed();
        }
    }

    /**
     * 页面销毁后不再更新视图
     */
    public void destroy() {
        listener = null;
        submitButton = null;
        progressBar = null;
    }

    @Override
    public void onStart(String taskId) {
    }

    @Override
    public void onProgress(String taskId, float progress, long speed) {
        // Views cleared by destroy, or negative progress, skip the update; otherwise e.g. 37.5
        // sets the bar to 37.
        if (progressBar == null || submitButton == null || progress < 0) {
            return;
        }
        progressBar.setProgress((int) progress);
        submitButton.setText("下载中 " + (int) progress + "%");
    }

    @Override
    public void onError(String taskId, String error) {
        // The toast still shows after destroy; only the view reset is skipped.
        ToastUtils.showToast("下载失败:" + error);
        if (progressBar == null || submitButton == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        submitButton.setText("立即更新");
        submitButton.setEnabled(true);
    }

    @Override
    public boolean onFinish(String taskId, Uri store, File file) {
        // Finishing only reports dismissal, which does nothing once destroy has cleared the
        // listener.
        dismiss();
        return false;
    }
}
