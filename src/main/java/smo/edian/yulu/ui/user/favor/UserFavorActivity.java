/*
 * Shows the logged-in user's favorites as a paged list and lets them switch between favorite
 * buckets, edit the current bucket or delete it. The selected bucket is held in currentBucket, and
 * setBucket turns it into favorQuery, which loadData appends to the list URL before each request;
 * setBucket then reloads the list. Tapping the title or arrow opens a bucket popup, and its choice
 * goes back into setBucket. The right-hand menu button offers edit and delete, and it is visible
 * only for a bucket with a positive id. A successful delete returns to the default all-favorites
 * bucket.
 */
package smo.edian.yulu.ui.user.favor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.favor.FavorBucketIdCallback;
import app.interaction.InteractionHelper;
import app.user.UserManager;

import cn.quavatro.core.bean.view.DataViewBean;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import loader.DataLoader;

import player.Tracker;

import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.common.FavorBucketBean;
import smo.edian.yulu.ui.dialog.common.ItemMenuDialogFragment;
import smo.edian.yulu.ui.dialog.favor.FavorBucketEditDialog;
import smo.edian.yulu.ui.template.base.BaseDataViewActivity;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

import common.ToastUtils;

import app.net.RxHttp;

import api.FavorApi;

import favorite.popup.FavorBucketPopup;

/**
 * 我的收藏列表页面
 */
public class UserFavorActivity extends BaseDataViewActivity implements View.OnClickListener {

    public TextView titleView;
    public TextView menuButton;
    public ImageView arrowView;

    /**
     * Extra query parameters for the list request, without a leading separator; an empty value
     * means the default bucket with no extras.
     */
    public String favorQuery;
    /**
     * Bucket currently shown; null until the first setBucket call, and non-null afterwards because
     * setBucket substitutes a default with id 0 for null.
     */
    public FavorBucketBean currentBucket;

    public static void start(Context context) {
        if (context == null) return;
        Tracker.getInstance().refresh();
        boolean forActivity = context instanceof Activity;
        Intent intent = new Intent(context, UserFavorActivity.class);
        // A non-Activity context has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is added in
        // that case.
        if (!forActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_data_view;
    }

    @Override
    public boolean shouldContinueCreate(Bundle bundle) {
        // Returns false for a logged-out user before favorQuery is reset or the parent hook is
        // consulted.
        if (!UserManager.getInstance().isLoggedIn()) return false;
        favorQuery = "";
        InteractionHelper.refresh(null);
        return super.shouldContinueCreate(bundle);
    }

    @Override
    public DataViewBean getDataViewBean() {
        // The base path already carries a query string with the user id, which is why loadData
        // joins favorQuery with an ampersand.
        return new DataViewBean("user_favor", "我的收藏", "app/lists/user?view=favor&id=" + UserManager.getInstance().getUserId(), new int[]{101, 201, 102, 103, 10}, false, true, true, 1, false, "还没收藏过动态呢", "到底了，没有更多了～", 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView = findViewById(R.id.title);
        menuButton = findViewById(R.id.id_btn_right);
        // If the layout has no title view, the listeners and the initial bucket are never set up,
        // and favorQuery stays empty.
        if (titleView == null) return;
        findViewById(R.id.left).setOnClickListener(this);
        arrowView = findViewById(R.id.more);
        titleView.setText("我的收藏");
        titleView.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        // Selects the default bucket; setBucket tolerates a missing presenter and returns before
        // any reload.
        setBucket(null);
    }

    @Override
    public void loadData(DataLoader loader, String path, boolean refresh, int pageIndex, int pageSize, String cursor) {
        // For user 42 and a bucket with id 5 and param sort=new, favorQuery is bid=5&sort=new and
        // the request path becomes app/lists/user?view=favor&id=42&bid=5&sort=new.
        loader.start(path + (TextUtils.isEmpty(favorQuery) ? "" : "&" + favorQuery), refresh, pageIndex, pageSize, cursor);
    }

    @Override
    public void onClick(View v) {
        if (R.id.left == v.getId()) {
            finish();
        } else if (R.id.id_btn_right == v.getId()) {
            final long userID = UserManager.getInstance().getUserId();
            // A user id below 1 counts as not logged in: the login screen opens and no menu is
            // shown.
            if (userID < 1) {
                UserAuthorizeActivity.start(this, null);
                ToastUtils.showToastLong("请登陆后操作！");
                return;
            }
            List<ItemMenuDialogFragment.MenuItem> menuItems = new ArrayList<>();
            menuItems.add(new ItemMenuDialogFragment.MenuItem("edit", "编辑收藏夹"));
            menuItems.add(new ItemMenuDialogFragment.MenuItem("delete", "删除收藏夹"));
            ItemMenuDialogFragment.show(getSupportFragmentManager(), menuItems, (view, checked, key) -> {
                if ("delete".equals(key)) {
                    // Deletion is wired to the negative button and cancel to the positive one; the
                    // message leaves the name blank when currentBucket is null.
                    new AlertDialog.Builder(activity)
                            .setMessage("是否删除" + (currentBucket != null ? currentBucket.getName() : "") + "这个收藏夹及收藏夹的内容?")
                            .setNegativeButton("立即删除", (dialog, which) -> deleteBucket(userID, dialog, which))
                            .setPositiveButton("取消", UserFavorActivity::doNothing)
                            .show();
                } else if ("edit".equals(key)) {
                    new FavorBucketEditDialog().showForBucket(getSupportFragmentManager(), currentBucket, this::onBucketEdited);
                }
            });
        } else if (R.id.title == v.getId() || R.id.more == v.getId()) {
            // A hidden arrow disables the bucket picker.
            if (arrowView.getVisibility() == View.GONE) return;
            // The arrow stays flipped while the popup is open, and resetArrow restores it when the
            // popup is dismissed.
            arrowView.setRotation(180);
            new FavorBucketPopup(this)
                    .withDismissListener(this::resetArrow)
                    .showAt((View) titleView.getParent(), this::onBucketPicked);
        }
    }

    /**
     * No-op click handler, so the cancel button only dismisses the dialog.
     */
    public static void doNothing(DialogInterface dialogInterface, int i) {
    }

    public final void deleteBucket(long userID, DialogInterface dialogInterface, int i) {
        // Deletes currentBucket on an io thread and delivers the result on the main thread to a
        // FavorBucketIdCallback built with userID and onDeleteSuccess.
        RxHttp.create(FavorApi.class)
                .deleteFavor(currentBucket.getId(), "delete", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FavorBucketIdCallback(userID, this::onDeleteSuccess));
    }

    public final void resetArrow() {
        arrowView.setRotation(0);
    }

    public final void onBucketPicked(FavorBucketBean bean) {
        // A null pick opens the edit dialog without a bucket, and its result goes to
        // onNewBucketCreated instead of changing the current selection.
        if (bean == null) {
            new FavorBucketEditDialog().showForBucket(getSupportFragmentManager(), null, UserFavorActivity::onNewBucketCreated);
        } else {
            setBucket(bean);
        }
    }

    public static void onNewBucketCreated(Long aBoolean) {
        if (aBoolean > 0) InteractionHelper.refresh(null);
    }

    public final void onBucketEdited(Long aBoolean) {
        // On a positive result the title is read again from currentBucket, not from the dialog
        // result, and then interaction state is refreshed.
        if (aBoolean > 0) {
            if (titleView != null && currentBucket != null) {
                titleView.setText(TextUtils.isEmpty(currentBucket.getName()) ? "我的收藏" : currentBucket.getName());
            }
            InteractionHelper.refresh(null);
        }
    }

    public final void setBucket(FavorBucketBean bean) {
        // The default bucket has id 0, which produces no bid parameter and hides the menu button.
        if (bean == null) bean = new FavorBucketBean(0L, "我的收藏", "");
        // Selecting a bucket that equals the current one does nothing, so it causes no reload.
        if (bean.equals(currentBucket)) return;

        currentBucket = bean;
        favorQuery = bean.getId() > 0 ? "bid=" + bean.getId() : "";
        // Bucket params are appended after the id filter.
        if (!TextUtils.isEmpty(bean.getParam())) favorQuery += "&" + bean.getParam();
        menuButton.setVisibility(bean.getId() > 0 ? View.VISIBLE : View.GONE);
        titleView.setText(TextUtils.isEmpty(bean.getName()) ? "我的收藏" : bean.getName());

        // Title, menu and favorQuery are updated before this check, so without a presenter the
        // header still changes but no reload happens.
        if (getPresenter() == null) return;
        if (getPresenter().getRecyclerView() != null) {
            getPresenter().getRecyclerView().smoothScrollToPosition(0);
        }
        if (getPresenter().getRefreshLayout() != null) {
            // Pull-to-refresh is turned off and the load-more view made visible, then the list is
            // reloaded from the top with the new favorQuery.
            getPresenter().getRefreshLayout().setRefreshEnabled(false);
        }
        if (getPresenter().getLoadMoreView() != null) {
            getPresenter().getLoadMoreView().setVisible(true);
        }
        getPresenter().reloadData();
    }

    public final void onDeleteSuccess(Long aBoolean) {
        // A null or non-positive result leaves the current bucket in place. On success the view
        // returns to the default bucket, which reloads the list when a presenter is available.
        if (aBoolean != null && aBoolean > 0) {
            InteractionHelper.refresh(null);
            ToastUtils.showToastLong("收藏夹删除成功!");
            setBucket(null);
        }
    }

}
