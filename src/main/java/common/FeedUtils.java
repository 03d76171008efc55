/*
 * Static helpers used by feed and comment views. They format counts and times for display, rewrite
 * image URLs to a size variant, bind follow, like, topic and text state onto TextViews, and build
 * comment and feed menus whose choices call CommentInteraction and PostInteraction. toggleLike
 * changes the comment bean and its button at once, sends the request, and rolls the local change
 * back on failure. downloadImages runs downloadIcons on a new thread, then saves each file through
 * MediaStoreSaver on the main thread. No state is kept between calls; it lives in the beans,
 * adapters and singletons passed in or looked up.
 */
package common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import api.CommentApi;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.widget.adapter.recycler.GodCellRecyclerAdapter;
import cn.quavatro.ui.R;
import smo.edian.yulu.ui.dialog.common.ItemMenuDialogFragment;

import config.ConfigStore;

import app.AppContext;

import app.db.OperationDatabase;

import io.reactivex.Observable;

import app.net.RxHttp;

import interaction.CommentInteraction;
import app.interaction.PostInteraction;

import logging.ErrorReporter;

import app.net.rx.BaseObserver;

import service.LocalCacheProvider;
import storage.MediaStoreSaver;

import app.support.ServiceLocator;

import span.SpanTextBuilder;

import app.user.UserManager;

import app.util.CryptoHash;
import app.util.DensityUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import smo.edian.yulu.App;
import smo.edian.yulu.module.bean.comment.CommentBean;
import smo.edian.yulu.module.bean.common.Icon;
import smo.edian.yulu.module.bean.feed.BaseFeedsBean;
import smo.edian.yulu.module.bean.feed.FeedsOldSaidBean;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FeedUtils {

    /**
     * Counts below 1000 are shown exactly. Below 100000 they are shown in thousands with one
     * decimal: 12345 becomes 12.345, shown as "12.3K". From 100000 up there are no decimals, so
     * 250000 gives "250K". Negative counts take the first branch unchanged.
     */
    public static String formatCount(long count) {
        if (count < 1000) return "" + count;
        if (count < 100000) return String.format("%.1fK", count / 1000f);
        return String.format("%.0fK", count / 1000f);
    }

    /**
     * Same scheme in units of 10000 with the 万 suffix: 9999 stays "9999", 23456 gives "2.3万", and
     * 150000 gives "15万".
     */
    public static String formatCountWan(long count) {
        if (count < 10000) return "" + count;
        if (count < 100000) return String.format("%.1f万", count / 10000f);
        return String.format("%.0f万", count / 10000f);
    }

    /**
     * size should be one of the IMAGE_* constants; the load type is read from the app's parameter
     * config on every call.
     */
    public static String getImageUrl(String url, byte size) {
        return resizeSinaImageUrl(url, size, App.getInstance2().getParamConfig().getImageLoadType());
    }

    /**
     * Only URLs containing sinaimg.cn/ are rewritten: the path segment after the host is swapped
     * for one chosen from size and loadType. Null and all other URLs, including image.cos.cdn
     * ones, are returned unchanged.
     */
    public static String resizeSinaImageUrl(String url, byte size, int loadType) {
        if (url == null) return url;
        if (url.contains("sinaimg.cn/")) {
            // Starting value. It is kept when size is IMAGE_SMALL and loadType is neither 1 nor 3,
            // because that inner switch has no default.
            String replace = "sinaimg.cn/orj360/";
            switch (size) {
                case IMAGE_THUMB: {
                    switch (loadType) {
                        case 1:
                            replace = "sinaimg.cn/thumb150/";
                            break;
                        case 3:
                            replace = "sinaimg.cn/thumb300/";
                            break;
                        default:
                            replace = "sinaimg.cn/thumb180/";
                            break;
                    }
                    break;
                }
                case IMAGE_SMALL:
                    switch (loadType) {
                        case 1:
                            replace = "sinaimg.cn/small/";
                            break;
                        case 3:
                            replace = "sinaimg.cn/bmiddle/";
                            break;
                    }
                    break;
                case IMAGE_MEDIUM:
                    switch (loadType) {
                        case 1:
                            replace = "sinaimg.cn/orj360/";
                            break;
                        case 3:
                            replace = "sinaimg.cn/orj480/";
                            break;
                        default:
                            replace = "sinaimg.cn/bmiddle/";
                            break;
                    }
                    break;
                // IMAGE_LARGE ignores loadType.
                case IMAGE_LARGE:
                    replace = "sinaimg.cn/large/";
                    break;
                // Any size outside the four constants falls back to bmiddle.
                default:
                    replace = "sinaimg.cn/bmiddle/";
                    break;
            }
            // replaceFirst takes a regex, so only the first sinaimg.cn/ plus one segment and its
            // slash is replaced. For example, .../sinaimg.cn/orj360/a.jpg with IMAGE_LARGE becomes
            // .../sinaimg.cn/large/a.jpg.
            url = url.replaceFirst("sinaimg.cn/([^/]+)/", replace);
        } else if (url.contains("image.cos.cdn")) {

        }
        return url;
    }

    /**
     * time is in Unix seconds. Elapsed whole minutes are computed first, and each unit's count is
     * at least 1. For example, 30 seconds ago gives "1分钟前", 90 minutes gives "1小时前", and 40 days
     * gives a month-day hour:minute date. A future time makes ago negative, so it also shows as 1
     * minute.
     */
    public static String formatTimeAgo(long time) {
        int ago = (int) (System.currentTimeMillis() / 1000 - time) / 60;
        if (ago < 60) return Math.max(ago, 1) + "分钟前";
        ago = ago / 60;
        if (ago < 24) return Math.max(ago, 1) + "小时前";
        ago = ago / 24;
        if (ago < 31) return Math.max(ago, 1) + "天前";
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time * 1000));
    }

    /**
     * Size codes accepted by getImageUrl and resizeSinaImageUrl.
     */
    public static final byte IMAGE_THUMB = 0x01;
    public static final byte IMAGE_SMALL = 0x02;
    public static final byte IMAGE_MEDIUM = 0x03;
    public static final byte IMAGE_LARGE = 0x04;

    /**
     * A null view is ignored; setSelected drives any selected-state styling on the button.
     */
    public static void bindFollowState(TextView followBtn, boolean isFollow) {
        if (followBtn == null) return;
        followBtn.setText(isFollow ? "已关注" : "关注");
        followBtn.setSelected(isFollow);
    }

    public static String getAvatarUrl(String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            return "res://" + AppContext.getContext().getPackageName() + "/2131558446";
        }

        if (avatar.startsWith("http")) return avatar;

        return ConfigStore.getInstance().get("avatar_host", Urls.AVATAR_HOST) + avatar;
    }

    /**
     * Empty or null names fall back to the default name string resource.
     */
    public static String getDisplayName(String name) {
        return TextUtils.isEmpty(name) ? DensityUtils.getContext().getString(smo.edian.yulu.R.string.module_comment_default_name) : name;
    }

    /**
     * The update is optimistic: like_status flips between 1 and -1 and the count moves by one,
     * never below 0, before the request, so the button changes at once. The action sent, "like" or
     * "unlike", follows the new status. Code 0 records or removes the like in OperationDatabase
     * for this article and comment; any other code or an error rolls the local change back.
     */
    public static void toggleLike(String moduleKey, final TextView likeBtn, final CommentBean comment, final long articleId) {
        if (comment.getLike_status() == 1) {
            comment.setLike_status(-1);
            comment.setLike_count(Math.max(0, comment.getLike_count() - 1));
        } else {
            comment.setLike_status(1);
            comment.setLike_count(comment.getLike_count() + 1);
        }
        bindLikeCount(likeBtn, comment.getLike_count(), comment.getLike_status() == 1);

        // Captured after the flip so rollbackLike can tell whether a later tap has already changed
        // the status.
        final boolean requestedLike = comment.getLike_status() == 1;
        RxHttp.create(CommentApi.class).toggleLike(moduleKey, comment.getId(), (comment.getLike_status() == 1 ? "like" : "unlike"), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResultModel<String>>() {
                    @Override
                    public void onNext(@NonNull ResultModel<String> model) {
                        if (model.getCode() == 0) {//接口请求成功, 保存喜欢状态
                            // The status is read when the response arrives. If the user tapped
                            // again meanwhile, the database follows the latest local state, not
                            // this request.
                            if (comment.getLike_status() == 1)
                                OperationDatabase.getInstance().saveTableOperationStatus("comment", articleId, 1, comment.getId());
                            else
                                OperationDatabase.getInstance().removeTableOperationStatus("comment", articleId, 1, comment.getId());
                        } else {//接口请求失败, 恢复本地状态
                            rollbackLike();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A network failure shows a toast and then undoes the optimistic change.
                        ToastUtils.showToast("连接服务器失败,操作失败!");
                        rollbackLike();
                    }

                    // Rollback reverses the state this request sent, and only while comment still
                    // holds it; a later tap's own request decides otherwise.
                    private void rollbackLike() {
                        // Example: tap like (status 1), tap again (status -1), then the first
                        // request fails. The status no longer equals requestedLike, so nothing is
                        // undone and the second request decides.
                        if ((comment.getLike_status() == 1) != requestedLike) return;
                        // Mirrors the toggle at the top of toggleLike, including the floor of 0 on
                        // the count.
                        if (comment.getLike_status() == 1) {
                            comment.setLike_status(-1);
                            comment.setLike_count(Math.max(0, comment.getLike_count() - 1));
                        } else {
                            comment.setLike_status(1);
                            comment.setLike_count(comment.getLike_count() + 1);
                        }
                        bindLikeCount(likeBtn, comment.getLike_count(), comment.getLike_status() == 1);
                    }
                });
    }

    /**
     * Starts from the liked or unliked icon string, given a RelativeSizeSpan of 1.28. A count is
     * appended only when positive: 1500 appends " 1.5K", while 0 shows the icon alone.
     */
    public static void bindLikeCount(TextView likeBtn, int likeCount, boolean isSelected) {
        if (likeBtn == null) return;
        SpanTextBuilder spans = new SpanTextBuilder(likeBtn.getResources().getString(isSelected ? smo.edian.yulu.R.string.icon_comment_like_seleced : smo.edian.yulu.R.string.icon_comment_like)
                , new RelativeSizeSpan(1.28f));
        if (likeCount > 0) spans.append(" " + FeedUtils.formatCount(likeCount));

        likeBtn.setText(spans);
        likeBtn.setSelected(isSelected);
    }

    /**
     * Counts of zero or below show def instead of a number.
     */
    public static void bindCount(TextView textView, long count, String def) {
        if (textView == null) return;
        textView.setText("" + (count > 0 ? FeedUtils.formatCount(count) : def));
    }

    /**
     * Shows text when it is non-empty, otherwise def, and hides the view only when both are empty.
     * Visibility is set only when it differs from the current value.
     */
    public static void bindText(TextView textView, String text, String def) {
        if (textView == null) return;
        if (TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(def)) {
                if (textView.getVisibility() != View.GONE)
                    textView.setVisibility(View.GONE);
            } else {
                if (textView.getVisibility() != View.VISIBLE)
                    textView.setVisibility(View.VISIBLE);
                textView.setText(def);
            }
        } else {
            if (textView.getVisibility() != View.VISIBLE)
                textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * The menu always has report and copy entries, plus delete when the user holds
     * app:<moduleKey>:delete or wrote the comment. Choices are matched by label text, so the
     * labels added here must equal the strings compared in the click handler. The handler repeats
     * onCommentMenuClick's dispatch.
     */
    public static void showCommentMenu(Context context, String moduleKey, final CommentBean comment, final GodCellRecyclerAdapter adapter, final int position) {
        if (context == null || TextUtils.isEmpty(moduleKey) || comment == null)
            return;

        List<String> menu = new ArrayList<>();

        menu.add("违规举报");
        menu.add("复制文字");

        if (UserManager.getInstance().hasPermission("app:" + moduleKey + ":delete") || UserManager.getInstance().getUserId() == comment.getUid())
            menu.add("删除评论");

        new AlertDialog.Builder(context)
                .setItems(menu.toArray(new String[menu.size()]), (dialogInterface, i) -> {
                    // Guards against an index beyond the built menu.
                    if (menu.size() > i) {
                        final String select = menu.get(i);
                        if ("复制文字".equals(select)) {
                            DensityUtils.copyText(context, comment.getContent());
                            ToastUtils.showToast2("文字已复制！");
                        } else if ("违规举报".equals(select)) {
                            CommentInteraction.reportComment(context, moduleKey, comment.getId(), null);
                        } else if ("删除评论".equals(select)) {
                            CommentInteraction.deleteComment(context, moduleKey, comment.getId(), null);
                            // The row is removed right after deleteComment is called; its outcome
                            // is not checked here.
                            if (adapter != null) adapter.removeItemAt(position, true);
                        }
                    }
                })
                .show();
    }

    /**
     * A .gif URL suffix, in any letter case, gives the GIF tag. Otherwise a height over twice the
     * width marks a long image: 400x900 gives 长图, while 400x800 hides the tag. A zero width with a
     * positive height divides to Infinity and is also tagged 长图.
     */
    public static void bindGifOrLongImageTag(TextView tagView, Icon icon) {
        if (icon.getUrl().toLowerCase().endsWith(".gif")) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText("GIF");
        } else {
            if (((float) icon.getH()) / icon.getW() > 2) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText("长图");
            } else {
                tagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty topic hides the view and sets no tags. Otherwise the topic id and its
     * /posts/topic/<id> path are stored as view tags, and the text is the topic icon in red
     * followed by two spaces and the name.
     */
    public static void bindTopic(final TextView textView, final String topic, final long topicId) {
        if (textView == null) return;
        if (TextUtils.isEmpty(topic)) {
            if (textView.getVisibility() != View.GONE)
                textView.setVisibility(View.GONE);
            return;
        }
        textView.setTag(R.id.data, topicId);
        textView.setTag(R.id.url, "/posts/topic/" + topicId);

        if (textView.getVisibility() != View.VISIBLE)
            textView.setVisibility(View.VISIBLE);

        SpanTextBuilder spans = new SpanTextBuilder(textView.getResources().getString(smo.edian.yulu.R.string.icon_topic), new ForegroundColorSpan(Color.RED));
        spans.append("  " + topic);

        textView.setText(spans);
    }

    /**
     * Every feed gets the not-interested and report entries. Delete is added only for items that
     * are not FeedsOldSaidBean, and only when the user holds app:posts:delete or owns the feed.
     * Selections reach onFeedMenuClick by key, together with isOldSaid.
     */
    public static void showFeedMenu(Context context, FragmentManager manager, final BaseFeedsBean activity, final GodCellRecyclerAdapter adapter, final int feedPosition) {
        if (context == null || manager == null || activity == null) return;

        final boolean isOldSaid = activity instanceof FeedsOldSaidBean;

        List<ItemMenuDialogFragment.MenuItem> menu = new ArrayList<>();
        menu.add(new ItemMenuDialogFragment.MenuItem("not", "不感兴趣"));
        menu.add(new ItemMenuDialogFragment.MenuItem("report", "违规举报"));

        if (!isOldSaid && (UserManager.getInstance().hasPermission("app:posts:delete") || UserManager.getInstance().getUserId() == activity.getUid()))
            menu.add(new ItemMenuDialogFragment.MenuItem("delete", "删除动态"));

        ItemMenuDialogFragment.show(manager, menu, (view, isReverse, selectionName) -> onFeedMenuClick(context, activity, adapter, feedPosition, isOldSaid, view, isReverse, selectionName));
    }

    /**
     * The pictures directory is resolved first, and a null result stops with an error toast before
     * any download. Files are downloaded on a new thread and then handed to MediaStoreSaver on the
     * main thread under Pictures/<app name>. An empty result list, meaning every download returned
     * null, is reported as failure.
     */
    public static void downloadImages(List<Icon> icons) {
        File baseDir = ServiceLocator.get(LocalCacheProvider.class).getDirectory(AppContext.getContext(), Environment.DIRECTORY_PICTURES);
        if (baseDir == null) {
            ToastUtils.showToast(DensityUtils.getContext().getString(R.string.download_msg_error_dir));
            return;
        }

        ToastUtils.showToast2("图片开始下载中...");
        Observable.just(icons)
                .subscribeOn(Schedulers.newThread())
                .map(listModel -> downloadIcons(baseDir, listModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<File>>() {
                    @Override
                    public void onNext(@NonNull final List<File> list) {
                        ErrorReporter.log("downloadImages:onNext", list);
                        if (list.size() > 0) {
                            for (final File image : list) {
                                // The target folder is the same for every image, though it is
                                // rebuilt on each pass.
                                String dir = Environment.DIRECTORY_PICTURES + File.separator + DensityUtils.getContext().getString(com.qq.e.R.string.app_name);
                                ServiceLocator.get(MediaStoreSaver.class).saveImage(AppContext.getContext(), 1, image, dir);
                            }
                            ToastUtils.showToast2("图片保存完成!");
                        } else {
                            ToastUtils.showToast("图片下载失败!");
                        }
                    }
                });
    }

    /**
     * 下载图片
     */
    public static List<File> downloadIcons(File baseDir, List<Icon> icons) throws Exception {
        List<File> files = new ArrayList<>();
        for (Icon icon : icons) {
            // Each icon is fetched at IMAGE_LARGE size into baseDir, named from its original URL.
            // A null result is skipped, so the list can be shorter than icons. An exception thrown
            // by download ends the whole batch.
            final File file = RxHttp.getInstance().download(FeedUtils.getImageUrl(icon.getUrl(), FeedUtils.IMAGE_LARGE), new File(baseDir, FeedUtils.getImageFileName(icon.getUrl())));
            if (file != null) files.add(file);
        }
        return files;
    }

    public static String getImageFileName(String url) {
        if (TextUtils.isEmpty(url)) return null;
        if (url.contains("?")) url = url.substring(0, url.indexOf("?"));
        String name = url.substring(Math.max(0, url.lastIndexOf("/")));
        // 无扩展名时用整个地址的哈希作为文件名
        if (!name.contains(".")) name = CryptoHash.hash(url) + (url.contains("gif") ? ".gif" : ".jpg");
        return name;
    }

    /**
     * Delete asks for confirmation first. The negative button, labelled 立即删除, deletes, and the
     * positive one, 取消, does nothing. For old-said feeds, report only shows a success toast
     * without calling PostInteraction. "not" removes the row locally only.
     */
    public static void onFeedMenuClick(Context context, final BaseFeedsBean activity, final GodCellRecyclerAdapter adapter, final int feedPosition, final boolean isFeedOldSaid, View view, boolean isReverse, String selectionName) {
        if ("delete".equals(selectionName)) {
            new AlertDialog.Builder(context)
                    .setMessage("是否删除当前动态信息?")
                    .setNegativeButton("立即删除", (dialog, which) -> deleteFeed(context, activity, adapter, feedPosition, dialog, which))
                    .setPositiveButton("取消", (dialog, which) -> ignoreClick(dialog, which))
                    .show();
        } else if ("report".equals(selectionName)) {
            if (isFeedOldSaid)
                ToastUtils.showToast2("举报成功！");
            else
                PostInteraction.showReportDialog(context, activity.getId(), null);
        } else if ("not".equals(selectionName)) {
            if (adapter != null)
                adapter.removeItemAt(feedPosition, true);
        }
    }

    /**
     * Submits the deletion and removes the row at once, without waiting for a result. dialog and
     * which come from the click-listener signature.
     */
    public static void deleteFeed(Context context, final BaseFeedsBean activity, final GodCellRecyclerAdapter adapter, final int feedPosition, DialogInterface dialog, int which) {
        PostInteraction.deleteWithLogin(context, activity.getId(), null);
        ToastUtils.showToast2("删除任务已提交!");
        if (adapter != null)
            adapter.removeItemAt(feedPosition, true);
    }

    /**
     * Empty listener for the cancel button, which lets the dialog close without further action.
     */
    public static void ignoreClick(DialogInterface dialogInterface, int i) {
    }

    /**
     * Same label-based dispatch as the lambda in showCommentMenu; an index at or beyond the menu
     * size does nothing.
     */
    public static void onCommentMenuClick(List<String> menu, Context context, final CommentBean comment, String moduleKey, final GodCellRecyclerAdapter adapter, final int position, DialogInterface dialogInterface, int i) {
        if (menu.size() > i) {
            final String select = menu.get(i);
            if ("复制文字".equals(select)) {
                DensityUtils.copyText(context, comment.getContent());
                ToastUtils.showToast2("文字已复制！");
            } else if ("违规举报".equals(select)) {
                CommentInteraction.reportComment(context, moduleKey, comment.getId(), null);
            } else if ("删除评论".equals(select)) {
                CommentInteraction.deleteComment(context, moduleKey, comment.getId(), null);
                if (adapter != null) adapter.removeItemAt(position, true);
            }
        }
    }

    /**
     * A null view is ignored; the label and selected state follow isSubscribe, as in
     * bindFollowState.
     */
    public static void bindSubscribeState(TextView subscribeBtn, boolean isSubscribe) {
        if (subscribeBtn == null) return;
        subscribeBtn.setText(isSubscribe ? "已订阅" : "订阅");
        subscribeBtn.setSelected(isSubscribe);
    }
}
