/*
 * Shares a ready-made ShareMedia rather than a feed item. It offers the same five share targets,
 * no action row, and a close button. showWithMedia stores the media before showing and rebuilds
 * the options if the view already exists. Once media is set, every click ends by dismissing the
 * dialog.
 */
package smo.edian.yulu.ui.dialog.share;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import cn.quavatro.social.media.ShareLinkMedia;
import cn.quavatro.social.media.ShareMedia;

import app.util.DensityUtils;

import share.ShareHelper;

import smo.edian.yulu.R;

import social.QQShareHandler;
import social.wechat.WeChatShareHandler;

import common.ToastUtils;

public class ShareMediaDialogFragment extends CommonShareDialogFragment {

    public final String type;
    public ShareMedia media;

    public ShareMediaDialogFragment() {
        this("media");
    }

    public ShareMediaDialogFragment(String type) {
        this.type = type;
    }

    @Override
    public boolean addShareOptions(ViewGroup gallery, LayoutInflater inflater, Resources res) {
        addShareOption(inflater, gallery, "share_wx", "微信好友", res.getString(R.string.icon_weixin), Color.WHITE, 0xff19d826);
        addShareOption(inflater, gallery, "share_qq", "QQ好友", res.getString(R.string.icon_qq), Color.WHITE, 0xff2196f3);
        addShareOption(inflater, gallery, "share_circle", "朋友圈", res.getString(R.string.icon_wx_circle), Color.WHITE, 0xff4caf50);
        addShareOption(inflater, gallery, "share_qzone", "QQ空间", res.getString(R.string.icon_qzone), Color.WHITE, 0xffffc107);
        addShareOption(inflater, gallery, "share_link", "复制链接", res.getString(R.string.icon_link), Color.WHITE, 0xff03a9f4);
        return true;
    }

    @Override
    public boolean addActionOptions(ViewGroup gallery, LayoutInflater inflater, Resources res) {
        // Returning false makes setupShareViews hide the action row's parent.
        return false;
    }

    @Override
    public void setupShareViews(View rootView) {
        super.setupShareViews(rootView);
        // The close view is wired after the base setup, and onClick matches it by view id rather
        // than by tag.
        rootView.findViewById(R.id.id_share_close).setOnClickListener(this);
    }

    /**
     * Returns false and shows nothing when media is null.
     */
    public boolean showWithMedia(@NonNull FragmentManager manager, ShareMedia media) {
        if (null == media) {
            return false;
        }
        this.media = media;
        if (null != rootView) {
            setupShareViews(rootView);
        }
        super.show(manager, ShareMediaDialogFragment.class.getSimpleName());
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_share_close) {
            dismissAllowingStateLoss();
            return;
        }

        // Without media the dialog stays open after the toast.
        if (null == media) {
            ToastUtils.showToast("获取媒体信息失败!");
            return;
        }
        Object tag = v.getTag();

        if ("share_wx".equals(tag)) {
            ShareHelper.share(WeChatShareHandler.class, "", media);
        } else if ("share_qq".equals(tag)) {
            ShareHelper.share(QQShareHandler.class, "", media);
        } else if ("share_circle".equals(tag)) {
            ShareHelper.share(WeChatShareHandler.class, "timeline", media);
        } else if ("share_qzone".equals(tag)) {
            ShareHelper.share(QQShareHandler.class, "qzone", media);
        } else if ("share_link".equals(tag)) {
            // Only ShareLinkMedia carries a URL; for other media just the title is copied.
            DensityUtils.copyText(v.getContext(), media.getTitle() + (media instanceof ShareLinkMedia ? (" 链接:" + ((ShareLinkMedia) media).getUrl()) : ""));
            ToastUtils.showToast2("链接已复制！");
        }
        // Runs after any tag, including unknown ones, so a click always closes the dialog once
        // media is set.
        dismissAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        // This layout replaces the base one, so it must still hold the galleries and the close
        // view under the same ids.
        return R.layout.fragment_dialog_common_media_share;
    }


}
