/*
 * Offers share targets and post actions for one feed item held in feedsBean, and carries out the
 * chosen one in onClick. showWithFeeds must set the bean before the dialog is shown; without it
 * addActionOptions dismisses the dialog. Which actions appear depends on the bean's subclass, the
 * type given at construction and the current user's permission strings. Most clicks pass their tag
 * to resultCallback and dismiss. Favoring keeps the dialog open and reports through onFavorResult.
 * Topic and subject picks open an activity and finish in onActivityResult.
 */
package smo.edian.yulu.ui.dialog.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import interaction.DarkRoomHelper;
import app.interaction.FavorInteraction;
import interaction.MessageCallback;
import app.interaction.PostInteraction;

import cn.quavatro.core.bean.user.UserToken;
import cn.quavatro.core.module.download.DownloadService;
import cn.quavatro.core.module.permissions.PermissionsHelper;

import app.util.DensityUtils;

import callback.Callback;

import download.DownloadListener;
import download.DownloadTask;

import share.ShareHelper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import smo.edian.yulu.App;
import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.feed.BaseFeedsBean;
import smo.edian.yulu.module.bean.feed.FeedsOldSaidBean;
import smo.edian.yulu.module.bean.feed.FeedsSaidBean;
import smo.edian.yulu.module.bean.feed.FeedsVideoBean;
import smo.edian.yulu.module.bean.subject.SubjectItemBean;
import smo.edian.yulu.module.bean.topic.TopicItemBean;
import smo.edian.yulu.ui.subject.SubjectSelectActivity;
import smo.edian.yulu.ui.topic.TopicSelectActivity;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

import social.QQShareHandler;
import social.wechat.WeChatShareHandler;

import app.user.UserManager;

import common.FeedUtils;
import common.ToastUtils;

import anim.AnimationHelper;

public class ShareFeedsDialogFragment extends CommonShareDialogFragment {

    /**
     * Values "subject", "topic" and "publish" change which actions show; the no-arg constructor
     * uses "common".
     */
    public final String type;
    /**
     * Read only when type is "subject": it must be numeric for the remove-from-subject option to
     * show, and it is sent as the request value.
     */
    public final String subjectId;
    public BaseFeedsBean feedsBean;
    /**
     * Stays null when the favor option was not added; a favor click then shows an error toast
     * instead of toggling.
     */
    public ShareOptionHolder favorHolder;
    /**
     * Receives the handled option's tag, or "action_delete" after some removals, so the caller can
     * update its list. It is cleared on dismiss and on destroy.
     */
    public Callback<String> resultCallback;

    public ShareFeedsDialogFragment() {
        this("common");
    }

    public ShareFeedsDialogFragment(String type) {
        this.type = type;
        this.subjectId=null;
    }
    public ShareFeedsDialogFragment(String type,String subjectId) {
        this.type = type;
        this.subjectId=subjectId;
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
    /**
     * Accepts an optional minus sign, digits, and an optional fraction with digits after the
     * point: "12" and "-3.5" match, while "1." and "" do not.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        Matcher matcher = pattern.matcher(str);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }
    @Override
    public boolean addActionOptions(ViewGroup gallery, LayoutInflater inflater, Resources res) {

        // With no bean there is nothing to act on, so the dialog closes and the action row is
        // hidden.
        if (feedsBean == null) {
            dismissAllowingStateLoss();
            return false;
        }

        // One background color for all action icons; the share row uses fixed per-target colors
        // instead.
        int def = res.getColor(R.color.colorCommonContentBackground);

        // FeedsOldSaidBean items never get subject, topic, favor, delete or ban options.
        if (!(feedsBean instanceof FeedsOldSaidBean)) {
            // Adding to a subject is offered outside subject lists. Removing is offered only
            // inside one, and only for a numeric subjectId.
            if (!"subject".equals(type) && UserManager.getInstance().hasPermission("app:posts_subject:post")) {
                addShareOption(inflater, gallery, "action_add_subject", "加入专题", res.getString(R.string.icon_action_add_subject), Color.GRAY, def);
            }
            if ("subject".equals(type) && UserManager.getInstance().hasPermission("app:posts_subject:delete") && isNumeric(subjectId)) {
                addShareOption(inflater, gallery, "action_remove_subject", "移出专题", res.getString(R.string.icon_action_remove), Color.GRAY, def);
            }

            if (!"topic".equals(type) && UserManager.getInstance().hasPermission("app:posts:post")) {
                addShareOption(inflater, gallery, "action_update_topic", "修改主题", res.getString(R.string.icon_action_topic), Color.GRAY, def);
            }
            // Remove-from-topic shows when the item has a topic id above zero or the list is a
            // topic list; in a topic list the update option above is hidden.
            if ((feedsBean.getTid() > 0 || "topic".equals(type)) && UserManager.getInstance().hasPermission("app:posts:post")) {
                addShareOption(inflater, gallery, "action_remove_topic", "移出主题", res.getString(R.string.icon_action_remove), Color.GRAY, def);
            }
        }




        if (!(feedsBean instanceof FeedsOldSaidBean)) {
            // The holder is kept so the favor state can be redrawn in place after a toggle,
            // without rebuilding the row.
            favorHolder = addShareOption(inflater, gallery, "action_favor", "收藏", res.getString(R.string.icon_action_favor), Color.GRAY, def);
            if (null != favorHolder) {
                // A favored item starts with the selected glyph in amber and the cancel label;
                // otherwise it shows the plain glyph in gray.
                if (feedsBean.isFavor()) {
                    favorHolder.labelView.setText("取消收藏");
                    favorHolder.iconView.setText(res.getString(R.string.icon_action_favor_seleced));
                    favorHolder.iconView.setTextColor(0xffffc107);
                } else {
                    favorHolder.labelView.setText("收藏");
                    favorHolder.iconView.setText(res.getString(R.string.icon_action_favor));
                    favorHolder.iconView.setTextColor(0xff888888);
                }
            }
        }

        // Publish lists get neither report nor save. Save appears only for said beans with at
        // least one icon.
        if (!"publish".equals(type)) {
            addShareOption(inflater, gallery, "action_report", "举报", res.getString(R.string.icon_action_report), Color.GRAY, def);
            if (feedsBean instanceof FeedsSaidBean && ((FeedsSaidBean) feedsBean).getIcons() != null && ((FeedsSaidBean) feedsBean).getIcons().size() > 0) {
                addShareOption(inflater, gallery, "action_save", "保存图片", res.getString(R.string.icon_action_download), Color.GRAY, def);
            } else if (feedsBean instanceof FeedsOldSaidBean && ((FeedsOldSaidBean) feedsBean).getIcons() != null && ((FeedsOldSaidBean) feedsBean).getIcons().size() > 0) {
                addShareOption(inflater, gallery, "action_save", "保存图片", res.getString(R.string.icon_action_download), Color.GRAY, def);
            }
        }

        if (!TextUtils.isEmpty(feedsBean.getTitle())) {
            addShareOption(inflater, gallery, "action_copy", "复制文字", res.getString(R.string.icon_action_copy), Color.GRAY, def);
        }

        if (!(feedsBean instanceof FeedsOldSaidBean)) {
            // Delete is offered to holders of the delete permission or to the item's author,
            // matched by user id.
            if (UserManager.getInstance().hasPermission("app:posts:delete") || UserManager.getInstance().getUserId() == feedsBean.getUid()) {
                addShareOption(inflater, gallery, "action_delete", "删除", res.getString(R.string.icon_action_delete), Color.GRAY, def);
            }
            if (UserManager.getInstance().hasPermission("app:dark_room:put")) {
                addShareOption(inflater, gallery, "action_add_dark_room", "禁言用户", res.getString(R.string.icon_action_ban), Color.GRAY, def);
            }
        }


        // Returns true whenever a bean exists, so the action row stays visible even if no option
        // was added.
        return true;
    }

    /**
     * Returns this so it can be chained before showWithFeeds.
     */
    public ShareFeedsDialogFragment setResultCallback(Callback<String> callback) {
        resultCallback = callback;
        return this;
    }

    /**
     * Called with the storage-permission result; nothing is downloaded when permission is
     * declined.
     */
    public static void downloadOldSaidIcons(FeedsOldSaidBean bean, Boolean granted) {
        if (granted) {
            FeedUtils.downloadImages(bean.getIcons());
        }
    }

    public static void downloadSaidIcons(FeedsSaidBean bean, Boolean granted) {
        if (granted) {
            FeedUtils.downloadImages(bean.getIcons());
        }
    }

    /**
     * Returns false and shows nothing when the bean is null. If the view exists from an earlier
     * showing, options are rebuilt for the new bean first; otherwise initViews builds them.
     */
    public boolean showWithFeeds(@NonNull FragmentManager manager, BaseFeedsBean feedsBean) {
        if (null == feedsBean) {
            return false;
        }
        this.feedsBean = feedsBean;
        if (null != rootView) {
            setupShareViews(rootView);
        }
        super.show(manager, ShareFeedsDialogFragment.class.getSimpleName());
        return true;
    }


    /**
     * Unfavoring is applied before the request and rolled back here on failure. Favoring is
     * applied only here, after success, with the animation. The other two cases need no change.
     * The result callback then gets "action_favor", so the caller redraws the new state.
     */
    public final void onFavorResult(boolean oldFlag, Boolean succeed) {
        if (oldFlag && !succeed) {
            updateFavorState(favorHolder, feedsBean, false);
        } else if (!oldFlag && succeed) {
            updateFavorState(favorHolder, feedsBean, true);
        }
        if (null != resultCallback) {
            resultCallback.onResult("action_favor");
        }
    }

    /**
     * Called by the login check, and does nothing unless a valid token comes back. Unfavoring
     * flips the UI at once; the bean ends unfavored, so no animation plays. The request asks for
     * the opposite of oldFlag, and onFavorResult settles the UI.
     */
    public final void toggleFavorAfterAuth(UserToken token) {
        if (token != null && token.isValid()) {
            boolean oldFlag = feedsBean.isFavor();
            if (oldFlag) {
                updateFavorState(favorHolder, feedsBean, true);
            }
            FavorInteraction.setFavor(getActivity() != null ? getActivity() : getContext(), feedsBean.getId(), !oldFlag, succeed -> onFavorResult(oldFlag, succeed));
        }
    }

    /**
     * Flips the bean's favor flag, moves its count by one without going below zero, and redraws
     * the holder. The boolean only decides whether to animate, and only when the new state is
     * favored. Example: an unfavored bean with count 3 becomes favored with count 4. A null holder
     * or bean changes nothing.
     */
    public final void updateFavorState(ShareOptionHolder holder, BaseFeedsBean bean, boolean oldFlag) {
        if (null != holder && bean != null) {
            bean.setFavor(!bean.isFavor());
            bean.setFavor_count(Math.max(0, bean.getFavor_count() + (bean.isFavor() ? 1 : -1)));
            if (bean.isFavor()) {
                holder.labelView.setText("取消收藏");
                holder.iconView.setText(App.getInstance2().getResources().getString(R.string.icon_action_favor_seleced));
                holder.iconView.setTextColor(0xffffc107);
                if (oldFlag) {
                    holder.iconView.startAnimation(AnimationHelper.getInstance().getFavorAnimation());
                }
            } else {
                holder.labelView.setText("收藏");
                holder.iconView.setText(App.getInstance2().getResources().getString(R.string.icon_action_favor));
                holder.iconView.setTextColor(0xff888888);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Every option needs the bean. Without it only a toast shows and the dialog stays open.
        if (null == feedsBean) {
            ToastUtils.showToast("获取媒体信息失败!");
            return;
        }
        Object tag = v.getTag();

        boolean dismiss = true;
        // Any click on an option is recorded as a share interaction, whatever the option is.
        PostInteraction.recordAction(feedsBean.getId(), PostInteraction.TYPE_SHARE);

        if ("share_wx".equals(tag)) {
            // The second argument picks the target within a handler: an empty string for a direct
            // share, "timeline" or "qzone" for the other two targets.
            ShareHelper.shareFeed(WeChatShareHandler.class, "", feedsBean);
        } else if ("share_qq".equals(tag)) {
            ShareHelper.shareFeed(QQShareHandler.class, "", feedsBean);
        } else if ("share_circle".equals(tag)) {
            ShareHelper.shareFeed(WeChatShareHandler.class, "timeline", feedsBean);
        } else if ("share_qzone".equals(tag)) {
            ShareHelper.shareFeed(QQShareHandler.class, "qzone", feedsBean);
        } else if ("share_link".equals(tag)) {
            // Copies the title followed by the share URL.
            DensityUtils.copyText(v.getContext(), feedsBean.getTitle() + " 链接:" + feedsBean.getShareUrl());
            ToastUtils.showToast2("链接已复制！");
        } else if ("action_copy".equals(tag)) {
            DensityUtils.copyText(v.getContext(), feedsBean.getTitle());
            ToastUtils.showToast2("文字已复制！");
        } else if ("action_favor".equals(tag)) {
            dismiss = false;
            // The callback hears of the favour in onFavorResult, once the result is in.
            tag = null;
            // When the holder exists, the toggle waits until checkLoggedIn hands
            // toggleFavorAfterAuth a token.
            if (null == favorHolder) {
                ToastUtils.showToast2("意外错误,请稍后重试!");
            } else {
                UserAuthorizeActivity.checkLoggedIn(getContext(), this::toggleFavorAfterAuth);
            }
        } else if ("action_report".equals(tag)) {
            if (feedsBean instanceof FeedsOldSaidBean) {
                ToastUtils.showToast2("举报成功!");
            } else {
                PostInteraction.showReportDialog(v.getContext(), feedsBean.getId(), null);
            }
        } else if ("action_save".equals(tag) && feedsBean instanceof FeedsOldSaidBean
                && ((FeedsOldSaidBean) feedsBean).getIcons() != null
                && ((FeedsOldSaidBean) feedsBean).getIcons().size() > 0) {
            FeedsOldSaidBean oldSaid = (FeedsOldSaidBean) feedsBean;
            // With more than one image, Android 10 (API 29) and above downloads directly, while
            // older versions first ask for storage permission. A single image is queued as one
            // DownloadService task named by the title, with toasts from ShareDownloadListener.
            if (oldSaid.getIcons().size() > 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    FeedUtils.downloadImages(oldSaid.getIcons());
                } else {
                    PermissionsHelper.requestStorage(v.getContext(), (okPermission) -> downloadOldSaidIcons(oldSaid, okPermission));
                }
            } else {
                DownloadService.download(v.getContext(), new DownloadTask(2, FeedUtils.getImageUrl(oldSaid.getIcons().get(0).getUrl(), (byte) 4), oldSaid.getTitle()), new ShareDownloadListener("图片"));
            }
        } else if ("action_save".equals(tag) && feedsBean instanceof FeedsSaidBean
                && ((FeedsSaidBean) feedsBean).getIcons() != null
                && ((FeedsSaidBean) feedsBean).getIcons().size() > 0) {
            FeedsSaidBean said = (FeedsSaidBean) feedsBean;
            // Same choice as for FeedsOldSaidBean above: many images go through FeedUtils, one
            // image goes through DownloadService.
            if (said.getIcons().size() > 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    FeedUtils.downloadImages(said.getIcons());
                } else {
                    PermissionsHelper.requestStorage(v.getContext(), (okPermission) -> downloadSaidIcons(said, okPermission));
                }
            } else {
                DownloadService.download(v.getContext(), new DownloadTask(2, FeedUtils.getImageUrl(said.getIcons().get(0).getUrl(), (byte) 4), said.getTitle()), new ShareDownloadListener("图片"));
            }
        } else if ("action_save".equals(tag) && feedsBean instanceof FeedsVideoBean) {
            FeedsVideoBean video = (FeedsVideoBean) feedsBean;
            // A params value that already starts with "http" is used as the URL; anything else is
            // appended to a fixed API path.
            DownloadService.download(v.getContext(), new DownloadTask(5, video.getParams().startsWith("http") ? video.getParams() : ("https://video.example/api/rest/app/video/" + video.getParams()), video.getTitle()), new ShareDownloadListener("视频"));
        } else if ("action_delete".equals(tag)) {
            // The toast shows before the request is sent, whatever its outcome.
            ToastUtils.showToast2("删除任务已提交!");
            PostInteraction.deleteWithLogin(v.getContext(), feedsBean.getId(), null);
        } else if ("action_add_dark_room".equals(tag)) {
            DarkRoomHelper.addToDarkRoom(v.getContext(), feedsBean.getUid(), null);
        } else if ("action_report".equals(tag)) {
            if (feedsBean instanceof FeedsOldSaidBean) {
                ToastUtils.showToast2("举报成功!");
            } else {
                PostInteraction.showReportDialog(v.getContext(), feedsBean.getId(), null);
            }
        } else if ("action_remove_topic".equals(tag)) {

            if (null != feedsBean) {
                // In a topic list the item no longer belongs there, so the callback gets
                // "action_delete" and the caller can drop it as if deleted. The request sends "0"
                // as the new topic value.
                if ("topic".equals(type)) {
                    tag = "action_delete";
                }
                PostInteraction.reportWithLogin(v.getContext(), feedsBean.getId(), "update_topic", "0", new MessageCallback("移除主题成功!"));
            }
        } else if ("action_update_topic".equals(tag)) {
            // The dialog stays open for the activity result, but this tag still reaches the
            // callback now.
            TopicSelectActivity.startFromFragment(this);
            dismiss = false;
        } else if ("action_remove_subject".equals(tag)) {
            if (null != feedsBean) {
                PostInteraction.reportWithLogin(v.getContext(), feedsBean.getId(), "remove_subject", "" + subjectId, new MessageCallback("移除专题成功!"));
                // Always reported as a delete, since the item leaves the subject list it was
                // opened from.
                tag = "action_delete";
            }
        } else if ("action_add_subject".equals(tag)) {
            SubjectSelectActivity.startFromFragment(this);
            dismiss = false;
        }

        // A null tag means no report now; the favor branch reports later through onFavorResult.
        if (null != resultCallback && null != tag && tag instanceof String) {
            resultCallback.onResult((String) tag);
        }
        // Only the favor, topic update and subject add options keep the dialog open.
        if (dismiss) {
            dismissAllowingStateLoss();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The picked topic or subject is sent as an update for feedsBean and the dialog then
        // closes. An empty pick leaves it open, and other request codes go to the superclass.
        if (requestCode == TopicSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && null != data) {
            TopicItemBean topic = (TopicItemBean) data.getSerializableExtra("data");
            if (null != topic) {
                PostInteraction.reportWithLogin(getContext(), feedsBean.getId(), "update_topic", "" + topic.getId(), new MessageCallback("主题修改成功!"));
                dismissAllowingStateLoss();
            }

        } else if (requestCode == SubjectSelectActivity.REQUEST_CODE_SELECT && resultCode == Activity.RESULT_OK && null != data) {
            SubjectItemBean subject = (SubjectItemBean) data.getSerializableExtra("data");
            if (null != subject) {
                PostInteraction.reportWithLogin(getContext(), feedsBean.getId(), "add_subject", "" + subject.getId(), new MessageCallback("动态成功添加到专题!"));
                dismissAllowingStateLoss();
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        this.resultCallback = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dropped after the superclass's onDismiss has cleared dismissListener, so neither
        // callback outlives one showing.
        this.resultCallback = null;
    }

    /**
     * Reports download start, failure and completion as toasts prefixed with the media kind;
     * progress is not shown.
     */
    public static class ShareDownloadListener implements DownloadListener {
        public final String logPrefix;

        public ShareDownloadListener(String prefix) {
            this.logPrefix = prefix;
        }

        @Override
        public void onProgress(final String taskId, final float progress, final long speed) {

        }

        @Override
        public void onError(final String taskId, final String error) {
            ToastUtils.showToast(logPrefix + "保存失败:" + error);

        }

        @Override
        public void onStart(final String task) {
            ToastUtils.showToast2(logPrefix + "开始下载中...");
        }

        @Override
        public boolean onFinish(final String taskId, final Uri store, final File filedir) {
            ToastUtils.showToast(logPrefix + "保存完成");
            return false;
        }
    }
}
