/*
 * Shows the post list of one topic, whose id arrives as the "id" long extra. Pages load from
 * "app/topic/" with that id appended. The first item of a reset load becomes topicItem and fills
 * the avatar, title and follow button. Scrolling the AlphaHeaderLayout calls onAlphaChanged, which
 * swaps the back icon and status bar mode and fades the follow button. Following updates the item
 * and the screen first, then sends the request, and reverts the change if the result is nonzero.
 * shouldContinueCreate needs parseTopicId to succeed, and that call also sets the topicId which
 * loadData uses.
 */
package smo.edian.yulu.ui.topic;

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
import androidx.recyclerview.widget.RecyclerView;

import cn.quavatro.core.bean.view.DataViewBean;

import com.facebook.drawee.view.SimpleDraweeView;

import service.LoginService;
import service.StatusBarService;

import java.util.List;

import loader.DataLoadListener;
import loader.DataLoader;

import interaction.TopicRequests;
import app.support.ServiceLocator;

import common.FeedUtils;
import common.ToastUtils;

import smo.edian.yulu.R;
import smo.edian.yulu.common.widget.AlphaHeaderLayout;
import smo.edian.yulu.module.bean.topic.TopicItemBean;
import smo.edian.yulu.module.cell.topic.header.TopicHeaderItemCell;
import smo.edian.yulu.module.cell.topic.header.TopicHotHeaderItemCell;
import smo.edian.yulu.ui.detail.DetailPagerActivity;
import smo.edian.yulu.ui.publish.PublishPostsActivity;
import smo.edian.yulu.ui.template.base.BaseDataViewActivity;

/**
 * 主题详情
 */
public class TopicActivty extends BaseDataViewActivity implements AlphaHeaderLayout.AlphaListener, View.OnClickListener, DataLoadListener {

    public AlphaHeaderLayout headerLayout;
    public ImageView backButton;
    public ImageView publishButton;
    public TextView titleView;
    public TextView followButton;

    /**
     * Stays null until a reset load delivers a TopicItemBean; toggleFollow only shows a toast
     * while it is null.
     */
    public TopicItemBean topicItem;
    /**
     * True while the ic_left_back_while icon is shown and the status bar is set with
     * setLightMode(false); onAlphaChanged uses it to switch only when alpha crosses 0.5.
     */
    public boolean headerLight;
    /**
     * Written only by parseTopicId, and appended to the load path in loadData.
     */
    public long topicId;

    /**
     * Does nothing, so the dialog button using it simply lets the dialog close.
     */
    public static  void ignoreDialogClick(DialogInterface ignore, int tag){

    }
    /**
     * Null contexts and ids below 1 are ignored. A context that is not an Activity needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void startTopicPage(Context context, long topicId) {
        if (context == null || topicId < 1) {
            return;
        }
        Intent intent = new Intent(context, TopicActivty.class);
        intent.putExtra("id", topicId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onNoData(String path, boolean reset) {

    }

    @Override
    public void onDataLoaded(String path, boolean reset, boolean lastPage, List data, List ext) {
        // Only reset loads replace the topic, so later pages never change the header.
        if (reset && data.size() > 0 && data.get(0) instanceof TopicItemBean) {
            topicItem = (TopicItemBean) data.get(0);
            bindTopic((TopicItemBean) data.get(0));
        }
    }

    @Override
    public void onExtendLoaded(String path, Object data) {

    }

    @Override
    public boolean shouldContinueCreate(Bundle bundle) {
        // On first creation topicId is 0, so any extra id of 1 or more passes; a missing id stops
        // creation.
        return super.shouldContinueCreate(bundle) && parseTopicId(getIntent()) > 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic;
    }

    @Override
    public void applyWindowStyle(StatusBarService bar) {
        // The window style is set before the base class applies its own.
        bar.setTranslucent(getWindow());
        bar.setLightMode(getWindow(), false);
        super.applyWindowStyle(bar);
    }

    @Override
    public void initViews() {
        super.initViews();
        headerLayout = (AlphaHeaderLayout) findViewById(R.id.header);
        backButton = (ImageView) findViewById(R.id.back);
        publishButton = (ImageView) findViewById(R.id.id_list_scroll_publish);
        titleView = (TextView) findViewById(R.id.title);
        followButton = (TextView) findViewById(R.id.btn);

        headerLayout.setListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        followButton.setOnClickListener(this);
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setOnClickListener(this);
        // Registration is what makes onDataLoaded receive the topic item.
        getPresenter().addDataLoadListener(this);
    }

    @Override
    public void resetHeader() {
        headerLayout.setAlpha(0);
    }

    @Override
    public DataViewBean getDataViewBean() {
        // "app/topic/" is the path prefix to which loadData appends topicId.
        return new DataViewBean("topic",
                "主题详情",
                "app/topic/",
                new int[]{122, 121, 102, 101, 20, 10},
                false,
                true,
                true,
                1,
                false,
                "主题丢了呢",
                "我是有底线的",
                1);
    }

    /**
     * Example: at alpha 0.3 the offset is 0.2, so the back button alpha is 0.4 and the follow
     * button is hidden. At 0.8 the offset is -0.3, so both buttons get alpha 0.6. At exactly 0.5
     * the back button is fully transparent.
     */
    @Override
    public void onAlphaChanged(float alpha) {
        // Values at or below 0.001 count as a fully transparent header.
        if (alpha <= 0.001) {
            backButton.setImageResource(R.mipmap.ic_left_back_while);
            ServiceLocator.get(StatusBarService.class).setLightMode(getWindow(), false);
            headerLight = true;
            backButton.setAlpha(1);
            followButton.setAlpha(0);
            followButton.setVisibility(View.GONE);
        } else if (alpha >= 1) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setAlpha(1);
            backButton.setImageResource(R.mipmap.ic_left_back_black);
            ServiceLocator.get(StatusBarService.class).setLightMode(getWindow(), true);
            headerLight = false;
            backButton.setAlpha(1);
        } else {
            float offset = 0.5f - alpha;
            // The icon and the status bar mode change only on the frame that crosses 0.5, not on
            // every scroll step.
            if (offset < 0 && headerLight) {
                headerLight = false;
                backButton.setImageResource(R.mipmap.ic_left_back_black);
                ServiceLocator.get(StatusBarService.class).setLightMode(getWindow(), true);
            } else if (offset > 0 && !headerLight) {
                headerLight = true;
                backButton.setImageResource(R.mipmap.ic_left_back_while);
                ServiceLocator.get(StatusBarService.class).setLightMode(getWindow(), false);
            }
            backButton.setAlpha(Math.abs(offset) * 2);
            if (offset < 0) {
                followButton.setAlpha(Math.abs(offset) * 2);
                followButton.setVisibility(View.VISIBLE);
            } else {
                followButton.setAlpha(0);
                followButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(String path, boolean reset, int code, String message) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Coming back from DetailPagerActivity with an index scrolls the list to that item, and
        // every row is redrawn.
        if (requestCode == DetailPagerActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            int index = data.getIntExtra("index", -1);
            if (index >= 0) {
                getPresenter().getRecyclerView().scrollToPosition(index);
            }
            getPresenter().getAdapter().notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn:// 订阅操作
                // Passing true asks for confirmation before unfollowing.
                toggleFollow(true);
                break;
            case R.id.id_list_scroll_publish:// 发送图文
                PublishPostsActivity.startAfterAuth(this, "", topicItem);
                break;
        }
    }

    /**
     * On either header cell type, the follow state toggles only when LoginService.checkClick
     * accepts the raw tap position against the cell's button. The base handling runs in every
     * case.
     */
    @Override
    public void onItemClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int position, float downX, float downY) {
        if (holder instanceof TopicHeaderItemCell.ViewHolder) {
            if (ServiceLocator.get(LoginService.class).checkClick(((TopicHeaderItemCell.ViewHolder) holder).getBtn(), downX, downY)) {
                toggleFollow(true);
            }
        } else if (holder instanceof TopicHotHeaderItemCell.ViewHolder && ServiceLocator.get(LoginService.class).checkClick(((TopicHotHeaderItemCell.ViewHolder) holder).getBtn(), downX, downY)) {
            toggleFollow(true);
        }
        super.onItemClick(parent, view, holder, position, downX, downY);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The list is only cleared and refreshed when parseTopicId yields an id different from the
        // current one.
        if (parseTopicId(getIntent()) > 0) {
            if (getPresenter() != null) {
                getPresenter().getAdapter().clearItems(true);
                getPresenter().refresh();
            }
        }
    }

    @Override
    public void loadData(DataLoader loader, String path, boolean reset, int skip, int limit, String seek) {
        // Example: path "app/topic/" with topicId 42 loads "app/topic/42".
        loader.start(path + topicId, reset, skip, limit, seek);
    }

    @Override
    public String getShareType() {
        return "topic";
    }

    /**
     * Returns -1 for a null intent, for an id below 1 and for the id already shown. Otherwise it
     * stores the id and returns it. Example: with topicId 0 and extra 42 it returns 42, and a
     * second call with 42 returns -1.
     */
    public final long parseTopicId(Intent intent) {
        long id = intent == null ? -1 : intent.getLongExtra("id", -1);
        if (id < 1 || topicId == id) {
            return -1;
        }
        topicId = id;
        return id;
    }

    public final void bindTopic(TopicItemBean ts) {
        String path = TextUtils.isEmpty(ts.getAvatar()) ? "res://" + getPackageName() + "/2131558446" : ts.getAvatar();
        ((SimpleDraweeView) findViewById(R.id.avatar)).setImageURI(path);
        titleView.setText(ts.getName());
        // The follow state comes from the stored topicItem, not from ts, and shows as not followed
        // while topicItem is null.
        FeedUtils.bindSubscribeState(followButton, this.topicItem == null ? false : this.topicItem.isFans());
    }

    /**
     * When con is true and the topic is already followed, the user is asked first. The dialog's
     * "确定" button calls back with false, which skips the question and unfollows.
     */
    public void toggleFollow(boolean con) {
        if (topicItem == null) {
            ToastUtils.showToast("请等待初始化完成...");
            return;
        }
        if (con && topicItem.isFans()) {
            new AlertDialog.Builder(this).setMessage("是否取消订阅该主题?").setNegativeButton("确定", (ignore, tag) -> {
                toggleFollow(false);
            }).setPositiveButton("取消", TopicActivty::ignoreDialogClick).show();
            return;
        }

        // The change is applied before the request, and the count is clamped at 0. Example: a
        // count of 5 becomes 6 on follow, and a count of 0 stays 0 on unfollow.
        topicItem.setFans(!topicItem.isFans());
        topicItem.setFans_count(Math.max(0, topicItem.getFans_count() + (topicItem.isFans() ? 1 : -1)));
        FeedUtils.bindSubscribeState(followButton, topicItem.isFans());
        // Row 0 is redrawn so that list cells bound to topicItem show the new state.
        getPresenter().getAdapter().notifyItemChanged(0);

        // Any nonzero result undoes the change by flipping the state again and adjusting the count
        // the same way.
        TopicRequests.subscribe(topicId, topicItem.isFans(), ret -> {
            if (ret != 0) {
                topicItem.setFans(!topicItem.isFans());
                topicItem.setFans_count(Math.max(0, topicItem.getFans_count() + (topicItem.isFans() ? 1 : -1)));
                FeedUtils.bindSubscribeState(followButton, topicItem.isFans());
                getPresenter().getAdapter().notifyItemChanged(0);
            }
        });
    }
}
