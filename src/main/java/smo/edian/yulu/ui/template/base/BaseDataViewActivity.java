/*
 * Base list activity for item data views. It builds an ItemDataPresenter over the adapter from
 * createDataAdapter, and attaches its own item click listener and the shared
 * VideoAutoPlayScrollListener to the presenter's CustomRecyclerView. Taps are routed by bean and
 * view holder type. Feed rows open the feed menu, a share dialog or DetailPagerActivity, depending
 * on where the touch landed in the row. Topic and user rows open a route path through
 * ClickListeners. An OK reply from the detail pager scrolls to the returned index and redraws the
 * list, and the shared Tracker follows the activity lifecycle.
 */
package smo.edian.yulu.ui.template.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.support.ServiceLocator;

import cn.quavatro.core.bean.view.DataViewBean;
import cn.quavatro.core.widget.adapter.recycler.GodCellRecyclerAdapter;
import cn.quavatro.core.widget.status.layout.StatusRefreshLayout;
import cn.quavatro.dataview.ItemDataViewActivity;

import common.FeedUtils;

import router.ClickListeners;

import service.LoginService;

import java.io.Serializable;

import player.Tracker;

import presenter.ItemDataPresenter;

import smo.edian.yulu.App;
import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.feed.BaseFeedsBean;
import smo.edian.yulu.module.bean.feed.FeedsOldSaidBean;
import smo.edian.yulu.module.bean.topic.TopicItemBean;
import smo.edian.yulu.module.bean.user.UserBean;
import smo.edian.yulu.module.cell.feed.BaseFeedsCell;
import smo.edian.yulu.module.cell.feed.FeedsOldSaidCell;
import smo.edian.yulu.module.cell.topic.TopicItemCell;
import smo.edian.yulu.module.cell.user.UserItemCell;
import smo.edian.yulu.module.video.VideoAutoPlayScrollListener;
import smo.edian.yulu.ui.detail.DetailPagerActivity;
import smo.edian.yulu.ui.dialog.share.ShareFeedsDialogFragment;
import smo.edian.yulu.ui.home.HomeViewActivity;
import smo.edian.yulu.ui.splash.SplashActivity;


public class BaseDataViewActivity extends ItemDataViewActivity implements CustomRecyclerView.ItemClickListener {

    public void stopMonitor() {
        Tracker.getInstance().stop();
    }

    /**
     * Share type handed to every ShareFeedsDialogFragment opened here. Subclasses may override it,
     * together with getShareExtra, which is empty by default.
     */
    public String getShareType() {
        return "feeds";
    }

    public String getShareExtra() {
        return "";
    }

    @Override
    public void initData() {
        super.initData();
        // Runs after super.initData. The cast assumes the presenter's recycler view is a
        // CustomRecyclerView and throws ClassCastException otherwise.
        CustomRecyclerView recyclerView = (CustomRecyclerView) this.getPresenter().getRecyclerView();
        recyclerView.setOnItemClickListener(this);
        // The auto-play listener is one shared instance, added to this list's scroll events.
        recyclerView.addOnScrollListener(VideoAutoPlayScrollListener.getInstance());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the shared Tracker is already stopped when the activity
        // sets itself up.
        stopMonitor();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        Tracker.getInstance().stop();
        super.finish();
    }

    @Override
    public ItemDataPresenter createPresenter(DataViewBean dataView, StatusRefreshLayout layout) {
        // The adapter comes from createDataAdapter, so subclasses choose their cells by overriding
        // that method.
        return new ItemDataPresenter(dataView, layout, createDataAdapter());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only an OK reply to DetailPagerActivity.REQUEST_CODE that carries data is handled here.
        // A missing "index" extra gives -1, which skips the scroll, but the adapter still redraws.
        // For example, index 7 scrolls to row 7 and then refreshes every row.
        if (requestCode == DetailPagerActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            int index = data.getIntExtra("index", -1);
            if (index >= 0) {
                this.getPresenter().getRecyclerView().scrollToPosition(index);
            }
            this.getPresenter().getAdapter().notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, RecyclerView.ViewHolder holder, int position, float positionX, float positionY) {
        // While LoginService reports clicks as blocked, taps are ignored entirely.
        if (ServiceLocator.get(LoginService.class).isClickBlocked()) {
            return;
        }
        GodCellRecyclerAdapter adapter = this.getPresenter().getAdapter();
        // A null adapter or an empty slot gives a null bean, and the tap is dropped.
        Serializable bean = null != adapter ? adapter.getItem(position) : null;
        if (null == bean) {
            return;
        }

        // 旧说列表
        if (bean instanceof FeedsOldSaidBean && holder instanceof FeedsOldSaidCell.ViewHolder) {
            // Hit-testing compares the touch coordinates against each child view. The menu button
            // is checked before the share button.
            if (ServiceLocator.get(LoginService.class).isInView(view.findViewById(R.id.btn_other), positionX, positionY)) {
                // 功能菜单
                FeedUtils.showFeedMenu(view.getContext(), this.getSupportFragmentManager(), (BaseFeedsBean) bean, adapter, position);
            } else if (ServiceLocator.get(LoginService.class).isInView(view.findViewById(R.id.share_view), positionX, positionY)) {
                // 分享
                new ShareFeedsDialogFragment(this.getShareType(), this.getShareExtra())
                        .setResultCallback(action -> BaseDataViewActivity.handleFeedShareAction(adapter, position, action))
                        .showWithFeeds(this.getSupportFragmentManager(), (BaseFeedsBean) bean);
            }
            return;
        }

        // For other feed rows, menu and share taps end the handling. Any other tap opens
        // DetailPagerActivity with the presenter's data view, the adapter's "data" group and the
        // tapped bean. A holder of another type always opens details with the comment flag false.
        if (bean instanceof BaseFeedsBean) {
            boolean startComment = false;
            if (holder instanceof BaseFeedsCell.ViewHolder) {
                if (ServiceLocator.get(LoginService.class).isInView(view.findViewById(R.id.btn_other), positionX, positionY)) {
                    // 功能菜单
                    FeedUtils.showFeedMenu(view.getContext(), this.getSupportFragmentManager(), (BaseFeedsBean) bean, adapter, position);
                    return;
                } else if (ServiceLocator.get(LoginService.class).isInView(view.findViewById(R.id.share_view), positionX, positionY)) {
                    // 分享
                    new ShareFeedsDialogFragment(this.getShareType(), this.getShareExtra())
                            .setResultCallback(action -> BaseDataViewActivity.handleFeedShareResult(adapter, position, action))
                            .showWithFeeds(this.getSupportFragmentManager(), (BaseFeedsBean) bean);
                    return;
                }
                // startComment is true only when the touch lies inside the comment view, which
                // asks the detail screen to start in comment mode.
                startComment = ServiceLocator.get(LoginService.class).isInView(view.findViewById(R.id.comment_view), positionX, positionY);
            }

            // 进入详情
            DetailPagerActivity.start(
                    this,
                    null,
                    DetailPagerActivity.DetailSource.create(
                            this.getPresenter().getDataView(),
                            adapter.getOrCreateGroup("data"),
                            (BaseFeedsBean) bean
                    ),
                    startComment
            );
            return;
        }

        // 话题列表
        if (bean instanceof TopicItemBean && holder instanceof TopicItemCell.ViewHolder) {
            // Topic rows open a route built from the topic id; for example, id 42 gives
            // "/posts/topic/42".
            String url = "/posts/topic/" + ((TopicItemBean) bean).getId();
            ClickListeners.getInstance().open(view.getContext(), this, url);
            return;
        }

        // 用户列表
        if (bean instanceof UserBean && holder instanceof UserItemCell.ViewHolder) {
            // User rows open a route built from the user id; for example, id 5 gives
            // "/user/profile/5". Beans that match no branch are ignored.
            String url = "/user/profile/" + ((UserBean) bean).getId();
            ClickListeners.getInstance().open(view.getContext(), this, url);
        }
    }

    @Override
    public boolean onLongClick(RecyclerView recyclerView, View view, RecyclerView.ViewHolder holder, int position, float positionX, float positionY) {
        // A long press opens the feed menu only for feed beans and returns true to consume the
        // event. Blocked clicks, empty slots and other beans return false, leaving the event
        // unconsumed.
        if (ServiceLocator.get(LoginService.class).isClickBlocked()) {
            return false;
        }
        GodCellRecyclerAdapter adapter = this.getPresenter().getAdapter();
        Serializable bean = null != adapter ? adapter.getItem(position) : null;
        if (null == bean) {
            return false;
        }
        if (bean instanceof BaseFeedsBean) {
            // 功能菜单
            FeedUtils.showFeedMenu(view.getContext(), this.getSupportFragmentManager(), (BaseFeedsBean) bean, adapter, position);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The Tracker gets the first chance at the back key. Otherwise, if no HomeViewActivity is
        // on the stack, the splash screen is opened before normal back handling.
        if (!Tracker.getInstance().handleBackPressed()) {
            // 首页不存在时重新打开启动页
            if (App.getInstance2().getCore().getActivityStack().find(HomeViewActivity.class) == null) {
                SplashActivity.startWithHome(this, true);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // Pauses the shared Tracker before the superclass pause.
        Tracker.getInstance().pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the shared Tracker before the superclass resume.
        Tracker.getInstance().resume();
        super.onResume();
    }

    /**
     * Applies a share dialog action to the row captured at click time. "action_favor" redraws that
     * position, "action_delete" removes it with notification, and any other value, including null,
     * is ignored.
     */
    public static void handleFeedShareAction(GodCellRecyclerAdapter adapter, int position, String action) {
        if ("action_favor".equals(action)) {
            adapter.notifyItemChanged(position);
        } else if ("action_delete".equals(action)) {
            adapter.removeItemAt(position, true);
        }
    }

    /**
     * Handles results exactly as handleFeedShareAction does. The generic feed branch uses this
     * method, and the old-said branch uses the other one.
     */
    public static void handleFeedShareResult(GodCellRecyclerAdapter adapter, int position, String resultAction) {
        if ("action_favor".equals(resultAction)) {
            adapter.notifyItemChanged(position);
        } else if ("action_delete".equals(resultAction)) {
            adapter.removeItemAt(position, true);
        }
    }
}
