/*
 * Receives the uploaded image from the comment flow on the main thread. It then posts the comment
 * with the text and reply target it was built with, or clears the loading status and shows an
 * error.
 */
package smo.edian.yulu.ui.detail.page;

import androidx.annotation.NonNull;

import app.net.rx.BaseObserver;

import cn.quavatro.core.bean.common.Icon;

import smo.edian.yulu.ui.detail.DetailPagerActivity;

import common.ToastUtils;

public class IconUploadObserver extends BaseObserver<Icon> {

    /**
     * Id of the comment being replied to, passed through to the post request.
     */
    private final long targetId;
    private final BaseDetailFragment fragment;
    private final String content;

    public IconUploadObserver(final BaseDetailFragment fragment, final String content, final long targetId) {
        this.fragment = fragment;
        this.content = content;
        this.targetId = targetId;
    }

    @Override
    public void onNext(@NonNull Icon icon) {
        // A null image means the upload did not produce a result, so the loading status is cleared
        // and no comment is posted.
        if (icon == null) {
            if (fragment.getActivity() != null) ((DetailPagerActivity) fragment.getActivity()).showStatusMessage("");
            ToastUtils.showToast("图片上传出错, 评论发表失败!");
        } else {
            BaseDetailFragment.sendComment(fragment, content, icon, targetId);
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // Also clears the loading status, since the comment flow stops here.
        if (fragment.getActivity() != null) ((DetailPagerActivity) fragment.getActivity()).showStatusMessage("");
        ToastUtils.showToast("图片上传出错!");
    }
}
