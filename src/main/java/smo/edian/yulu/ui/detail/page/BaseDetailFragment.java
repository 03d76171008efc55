/*
 * Shows one post on a detail page: the top item is the post and the rest of the list is its
 * comments. The post comes first from the "data" argument and is replaced by the first item of
 * each refresh. Both paths go through bindFeed, which fills the action bar and calls
 * onSubscribeChanged. Subclasses use that hook and applyWindowStyle. Follow taps flip the flag at
 * once, then send it to the server, and a failed result flips it back. A comment runs through a
 * content check, then an optional image upload on an io thread, then the post request, with a
 * loading status shown until the end.
 */
package smo.edian.yulu.ui.detail.page;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.interaction.PostInteraction;
import app.interaction.InteractionHelper;
import app.feed.view.FeedActionBar;
import app.net.rx.BaseObserver;
import app.support.ServiceLocator;

import cn.quavatro.core.bean.ResultModel;
import cn.quavatro.core.bean.common.Icon;
import cn.quavatro.core.bean.user.UserToken;
import cn.quavatro.core.widget.adapter.recycler.GodCellRecyclerAdapter;
import cn.quavatro.imagepicker.entity.ImageEntity;
import cn.quavatro.imagepicker.entity.MediaEntity;

import com.google.gson.Gson;

import upload.UploadFactory;

import io.reactivex.Observable;

import app.AppContext;

import uploadapi.Uploader;

import services.ImageCompressor;
import service.LoginService;
import service.LocalCacheProvider;
import service.StatusBarService;

import app.util.CryptoHash;

import security.SecurityChecker;

import uploadmodel.UploadResult;

import loader.DataLoadListener;
import loader.DataLoader;

import factory.DefaultItemFactory;

import app.net.RxHttp;

import api.PostApi;

import common.FeedUtils;
import common.ToastUtils;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.comment.CommentBean;
import smo.edian.yulu.module.bean.feed.BaseFeedsBean;
import smo.edian.yulu.module.bean.feed.FeedsSaidBean;
import smo.edian.yulu.module.bean.feed.FeedsVideoBean;
import smo.edian.yulu.module.cell.comment.CommentItemCell;
import smo.edian.yulu.module.cell.feed.detials.FeedsDetailsSaidItemCell;
import smo.edian.yulu.module.cell.feed.detials.FeedsDetailsVideoItemCell;
import smo.edian.yulu.ui.detail.DetailPagerActivity;
import smo.edian.yulu.ui.dialog.comment.CommentDialogFragment;
import smo.edian.yulu.ui.dialog.comment.CommentInputDialogFragment;
import smo.edian.yulu.ui.dialog.share.ShareFeedsDialogFragment;
import smo.edian.yulu.ui.template.base.BaseRecyclerFragment;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class BaseDetailFragment<T extends BaseFeedsBean> extends BaseRecyclerFragment implements View.OnClickListener, CommentInputDialogFragment.OnSubmitListener {

    /**
     * Set in initViews and nulled in onDestroy, so callers that can run after teardown check it
     * for null first.
     */
    public FeedActionBar detailHelper;
    /**
     * Set when the page became visible before the fragment was ready, so initData applies the
     * window style later.
     */
    public boolean pendingRefresh = false;
    public T feed;

    @Override
    public void onDataLoaded(String key, boolean refresh, boolean more, List data, List page) {
        super.onDataLoaded(key, refresh, more, data, page);
        // Only a refresh whose first item is a post replaces the post. Comment pages loaded later
        // never replace it.
        if (refresh && null != data && data.size() > 0 && data.get(0) instanceof BaseFeedsBean) {
            try {
                // The generic cast is unchecked, so a post of another subtype is only caught where
                // the exception is thrown.
                feed = (T) data.get(0);
                bindFeed(feed);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);

        View status = view.findViewById(R.id.toolbar);
        if (status != null) {
            // Pads the toolbar by the status bar height so its content sits below the status bar.
            status.setPadding(0, ServiceLocator.get(StatusBarService.class).getStatusBarHeight(getContext()), 0, 0);
        }

        try {
            // The post passed in the arguments lets the header render before any network load. A
            // missing or wrong value leaves feed null.
            feed = (T) getArguments().getSerializable("data");
        } catch (Exception ignored) {
        }

        detailHelper = new FeedActionBar(view, this);
        view.findViewById(R.id.back).setOnClickListener(this);
        super.initViews(view);
        // With a null post this returns early, and loadData also skips loading until a post is
        // known.
        bindFeed(feed);
    }

    public T getFeed() {
        return feed;
    }

    @Override
    public DataLoader createPresenter(DataLoadListener listener) {
        return new DefaultItemFactory(listener);
    }

    // cell view types shown on the detail page
    @Override
    public void initAdapter(GodCellRecyclerAdapter adapter) {
        // Every subclass adds one cell type of its own to this shared set.
        adapter.registerCellType(10);
        adapter.registerCellType(31);
        adapter.registerCellType(9);
        adapter.registerCellType(90);
        adapter.registerCellType(91);
    }

    @Override
    public void loadData(DataLoader presenter) {
        if (null == feed) {
            return;
        }

        // The detail request is a single load, so paging is turned off and the footer is set to
        // state 1 while it runs.
        loadMoreHelper.setEnabled(false);
        setFooterState(1);
        // The key is built from the post id. For example, id 42 gives "app/posts/42".
        getPresenter().start("app/posts/" + feed.getId(), true, 1, 0, null);
    }

    @Override
    public void onClick(final View v) {
        // Blocked users get no reaction to any tap.
        if (ServiceLocator.get(LoginService.class).isBlocked()) {
            return;
        }

        // The action bar handles its own buttons first. A true result means the click was
        // consumed.
        if (null != detailHelper && detailHelper.onActionClick(v, feed, this)) {
            return;
        }

        switch (v.getId()) {
            case R.id.back: {
                if (getActivity() != null) getActivity().onBackPressed();
                break;
            }

            case R.id.subscribe_btn:
            case R.id.subscribe_toolbar_btn: {
                onSubscribeClick();
                break;
            }

            case R.id.view_comment_view: { // 添加评论事件
                UserAuthorizeActivity.checkLoggedIn(getContext(), this::openCommentInput);
                break;
            }

            case R.id.action_view_repost: { // 动态分享事件
                // The share dialog reports results back through handleAction.
                new ShareFeedsDialogFragment("feeds").setResultCallback(this::handleAction).showWithFeeds(getChildFragmentManager(), feed);
                break;
            }
        }
    }

    public void onSubscribeClick() {
        // Adapter and post are both needed before subscribing, because the subclass hooks refresh
        // both.
        if (feed == null || adapter == null) {
            ToastUtils.showToast("请等待初始化完成...");
            return;
        }
        UserAuthorizeActivity.checkLoggedIn(getContext(), this::confirmSubscribeToggle);
    }

    /**
     * A code of 0 keeps the change toggleSubscribe already made. Any other code flips the flag
     * back and refreshes the UI.
     */
    public final void onSubscribeResult(Integer code) {
        if (code == 0) return;
        feed.setSubscribe(!feed.isSubscribe());
        onSubscribeChanged(feed.isSubscribe());
    }

    /**
     * Subclasses override this to show the follow state. It is called on every bind and on every
     * toggle.
     */
    public void onSubscribeChanged(boolean subscribe) {
    }

    public final void handleAction(String action) {
        if ("action_favor".equals(action)) { // 更新界面
            // Rebinds the action bar so a favorite made from the share dialog shows up at once.
            detailHelper.bind(feed);
        }
    }


    @Override
    public void onDestroy() {
        detailHelper = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (detailHelper != null) {
            // Stops action bar animations before the views they run on are torn down.
            detailHelper.clearAnimations();
        }
        super.onDestroyView();
    }

    /**
     * Description: feed的信息，子类来定制
     */
    public void bindFeed(T feed) {
        if (feed == null) return;
        if (detailHelper != null) {
            detailHelper.bind(feed);
        }
        // Follow-state views are refreshed on every bind, so a reloaded post shows the server's
        // flag.
        onSubscribeChanged(feed.isSubscribe());
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int position, float x, float y) {
        if (ServiceLocator.get(LoginService.class).isBlocked()) {
            return;
        }

        // A missing adapter or an empty slot ends the click without any action.
        Object data = adapter == null ? null : adapter.getItem(position);
        if (data == null) {
            return;
        }

        if ((holder instanceof CommentItemCell.ViewHolder) && (data instanceof CommentBean)) {
            CommentBean comment = (CommentBean) data;
            // A touch inside the like button likes the comment, one inside the reply preview lists
            // all its replies. Any other touch on the comment opens a reply.
            if (ServiceLocator.get(LoginService.class).hitTest(view.findViewById(R.id.like), x, y)) { // 点击评论点赞的点赞按钮事件
                // Login is checked first, and the like runs with the token that comes back.
                UserAuthorizeActivity.checkLoggedIn(getContext(), token -> likeComment(holder, comment, token));
            } else if (ServiceLocator.get(LoginService.class).hitTest(view.findViewById(R.id.comment), x, y)) { // 点击回复预览，查看全部回复
                Bundle args = new Bundle();
                args.putLong("id", comment.getId());
                CommentDialogFragment dialog = new CommentDialogFragment();
                dialog.setArguments(args);
                dialog.show(getChildFragmentManager(), "comment");
            } else { // 点击评论，定位到评论输入框，进行评论
                UserAuthorizeActivity.checkLoggedIn(getContext(), token -> replyToComment(data, token));
            }
        } else if ((holder instanceof FeedsDetailsSaidItemCell.ViewHolder) && (data instanceof FeedsSaidBean)) {
            // In the post row, only a touch inside its follow button reacts.
            if (ServiceLocator.get(LoginService.class).hitTest(((FeedsDetailsSaidItemCell.ViewHolder) holder).getSubscribe(), x, y)) { // 文章的关注按钮点击事件
                onSubscribeClick();
            }
        } else if ((holder instanceof FeedsDetailsVideoItemCell.ViewHolder) && ((data instanceof FeedsVideoBean))) {
            FeedsVideoBean video = (FeedsVideoBean) data;
        }
    }

    /**
     * No-op listener that only dismisses the dialog.
     */
    public static void ignoreDialogClick(DialogInterface i, int a) {
    }

    /**
     * Static entry point that IconUploadObserver uses to post the comment once the image upload is
     * done.
     */
    public static void sendComment(BaseDetailFragment fragment, String comment, Icon icon, long reply) {
        fragment.publishComment(comment, icon, reply);
    }

    @Override
    public boolean onLongClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int position, float x, float y) {
        if (ServiceLocator.get(LoginService.class).isBlocked()) {
            return false;
        }

        Object data = adapter == null ? null : adapter.getItem(position);
        if (data == null) {
            return false;
        } else if ((holder instanceof CommentItemCell.ViewHolder) && (data instanceof CommentBean)) {
            // Comments get the comment menu, scoped to "posts". The adapter and position let the
            // menu change that row.
            FeedUtils.showCommentMenu(view.getContext(), "posts", (CommentBean) data, adapter, position);
            return true;
        } else if (data instanceof BaseFeedsBean) {
            // The activity's fragment manager is used when there is one. Otherwise the child
            // manager is used.
            FeedUtils.showFeedMenu(view.getContext(), getActivity() != null ? getActivity().getSupportFragmentManager() : getChildFragmentManager(), (BaseFeedsBean) data, adapter, position);
            return true;
        }
        return false;
    }

    public final void replyToComment(Object comment, UserToken token) {
        // A missing or invalid token, such as when login is cancelled, means nothing happens.
        if (null == token || !token.isValid()) {
            return;
        }
        // The input dialog calls back onCommentSubmit, which carries the reply target id.
        new CommentInputDialogFragment().setListener(this).showReply(getChildFragmentManager(), (CommentBean) comment);
    }

    public static void likeComment(RecyclerView.ViewHolder holder, CommentBean comment, UserToken token) {
        if (null == token || !token.isValid()) {
            return;
        }
        // Toggles the like on the row's like view, tied to the user id from the token.
        FeedUtils.toggleLike("posts", ((CommentItemCell.ViewHolder) holder).like, comment, token.getUid());
    }

    public final void openCommentInput(UserToken token) {
        if (null == token || !token.isValid()) {
            return;
        }

        // A null comment opens the input for a top-level comment instead of a reply.
        new CommentInputDialogFragment().setListener(this).showReply(getChildFragmentManager(), null);
    }

    public final void confirmSubscribeToggle(UserToken token) {
        if (null == token || !token.isValid()) {
            return;
        }

        // Unfollowing asks for confirmation first. Following happens at once.
        if (feed.isSubscribe()) {
            new AlertDialog.Builder(getActivity()).setMessage("是否取消对此用户的关注?")
                    .setNegativeButton("确定", BaseDetailFragment.this::unsubscribeConfirmed)
                    .setPositiveButton("取消", BaseDetailFragment::ignoreDialogClick)
                    .show();
        } else {
            toggleSubscribe();
        }
    }

    public final void unsubscribeConfirmed(DialogInterface i, int a) {
        toggleSubscribe();
    }

    public final void toggleSubscribe() {
        // The flag flips before the server responds, so the UI changes at once. onSubscribeResult
        // undoes it on failure.
        feed.setSubscribe(!feed.isSubscribe());
        onSubscribeChanged(feed.isSubscribe());
        // The request targets the post author's uid.
        InteractionHelper.updateSubscribe(feed.getUid(), feed.isSubscribe(), this::onSubscribeResult);
    }

    /***
     *  发布评论
     */
    @Override
    public void onCommentSubmit(CommentInputDialogFragment fragment, String comment, ArrayList<MediaEntity> resources, long reply) {
        if (ServiceLocator.get(LoginService.class).isBlocked()) {
            return;
        }

        // Needs text or at least one media item. A null list with empty text is rejected.
        if ((null == resources || resources.size() < 1) && TextUtils.isEmpty(comment)) {
            ToastUtils.showWarning("没有发现要发表的内容或图片!");
            return;
        }

        ((DetailPagerActivity) getActivity()).showStatusMessage("loading");
        // Text and images are checked together before anything is uploaded.
        SecurityChecker builder = SecurityChecker.create();
        if (!TextUtils.isEmpty(comment)) {
            builder.setText(comment);
        }
        if (resources != null && resources.size() > 0) {
            for (int i = 0, c = resources.size(); i < c; i++) {
                try {
                    // Media whose URI fails to parse are left out of the check and do not stop it.
                    builder.addImage(Uri.parse(resources.get(i).getUri()));
                } catch (Exception ignored) {
                }
            }
        }

        // The result, pass or fail, goes on to onContentChecked.
        builder.submit("https://service.example/api/rest/security/client/param", b -> onContentChecked(resources, comment, reply, b));
    }

    public final void onContentChecked(ArrayList resources, String comment, long reply, Boolean pass) {
        // The status message shown in onCommentSubmit stays up until the post or upload observer
        // clears it.
        if (pass) {
            if (resources != null && resources.size() > 0) { // 先提交图片，后提交文字内容和上传成功的图片
                // Only the first picked image is used. It is uploaded on an io thread, and the
                // result comes back on the main thread to IconUploadObserver, which then posts the
                // comment.
                Observable.just((ImageEntity) resources.get(0)).subscribeOn(Schedulers.io()).map(this::uploadImageIcon).observeOn(AndroidSchedulers.mainThread()).subscribe(new IconUploadObserver(this, comment, reply));
            } else {
                publishComment(comment, null, reply);
            }
        } else {
            // Clears the loading status and tells the user the content was rejected.
            if (getActivity() != null) ((DetailPagerActivity) getActivity()).showStatusMessage("");
            ToastUtils.showToast("内容或图片包含违规信息，请修改后提交!");
        }
    }

    /**
     * Runs on an io thread and returns null when there is no uploader, a GIF is too large, or the
     * upload fails.
     */
    public final Icon uploadImageIcon(ImageEntity image) throws Exception {
        Uploader uploader = UploadFactory.create("icon");
        Random random = new Random();
        if (uploader != null) {
            ImageCompressor compressor = ServiceLocator.get(ImageCompressor.class);
            File file;
            boolean gif = String.valueOf(image.getType()).contains("gif");
            if (gif) {
                // GIFs are sent as they are, so they are capped at 2 MiB (2,097,152 bytes). Larger
                // ones are not uploaded.
                if (image.getSize() > (1024 * 1024 * 2)) {
                    return null;
                } else {
                    file = new File(image.getPath());
                }
            } else {
                file = new File(ServiceLocator.get(LocalCacheProvider.class).getDir(getContext().getApplicationContext(), "temp"), System.currentTimeMillis() + random.nextInt(1000) + ".jpg");
                // Other images are recompressed to JPEG at quality 80 into the app's temp
                // directory, with 600 by 600 passed as size limits.
                compressor.compress(
                        AppContext.wrapFile(new File(image.getPath())),
                        file,
                        600, 600, 80, Bitmap.CompressFormat.JPEG
                );
            }

            // The file hash names the upload, and its first three characters make nested folders.
            // A hash starting "a3f" goes to "a/3/f" as "a3f….jpg".
            String code = CryptoHash.hashFile(file);
            try {
                UploadResult result = uploader.upload(
                        file, String.format("%s/%s/%s", code.substring(0, 1), code.substring(1, 2), code.substring(2, 3)),
                        code + (gif ? ".gif" : ".jpg"),
                        image.getType()
                );

                if (result != null) {
                    // The size recorded is taken from the picked image, not from the compressed
                    // file. Types are 1 for GIF and 2 for JPEG.
                    Icon icon = new Icon(result.getUrl(), image.getWidth(), image.getHeight(), gif ? 1 : 2, image.getType());
                    return icon;
                }
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    public final void publishComment(String comment, Icon image, long reply) {
        // The image is sent as JSON, or as an empty string when there is none. The reply id picks
        // the parent comment.
        RxHttp.create(PostApi.class).postComment(feed.getId(), "posts", comment, image == null ? "" : new Gson().toJson(image), reply)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ResultModel<CommentBean>>() {
            @Override
            public void onNext(@NonNull ResultModel<CommentBean> response) {
                // The loading status is cleared on both success and error.
                if (getActivity() != null) ((DetailPagerActivity) getActivity()).showStatusMessage("");
                if (response == null) {
                    ToastUtils.showToast("未知错误!");
                } else {
                    // Code 0 means accepted. Any other code shows the server's message.
                    if (response.getCode() == 0) {
                        ToastUtils.showToast("评论发表成功！请稍后查看!");
                    } else {
                        ToastUtils.showToast(response.getMsg());
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (getActivity() != null) ((DetailPagerActivity) getActivity()).showStatusMessage("");
                ToastUtils.showToast("连接服务器出错，评论发布失败!");
            }
        });
    }


    /**
     * Hook for per-page window styling such as the status bar. Called only when the page is
     * visible and the activity exists.
     */
    public void applyWindowStyle() {

    }

    public void onPageVisible() {
        // Before the activity is attached, or while a refresh is already pending, the style is
        // deferred to initData.
        if (getActivity() == null || this.pendingRefresh) {
            this.pendingRefresh = true;
        } else {
            applyWindowStyle();
        }

        if (this.feed != null && this.feed.getId() > 0) {
            // Each time the page is shown with a real post id, a view is recorded.
            PostInteraction.recordAction(this.feed.getId(), PostInteraction.TYPE_LOOK);
        }

        // Opened from a row's comment area or a "comment=1" link: the first page shown opens the
        // comment input, as its comment button does.
        if (getActivity() != null && getActivity().getIntent().getBooleanExtra("comment", false)) {
            // The extra is removed so only the first page shown opens the input, not later swipes
            // in the pager.
            getActivity().getIntent().removeExtra("comment");
            UserAuthorizeActivity.checkLoggedIn(getContext(), this::openCommentInput);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Applies the window style that onPageVisible deferred, and only once.
        if (this.pendingRefresh) {
            this.pendingRefresh = false;
            applyWindowStyle();
        }
    }
}
