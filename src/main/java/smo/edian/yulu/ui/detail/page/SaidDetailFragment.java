/*
 * Detail page for a text post. It adds a header with the author's name, avatar, time and read
 * count, and a follow button whose state comes from the subscribe hooks. It uses a light status
 * bar.
 */
package smo.edian.yulu.ui.detail.page;

import android.view.View;
import android.widget.TextView;

import cn.quavatro.core.widget.adapter.recycler.GodCellRecyclerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import app.support.ServiceLocator;

import service.StatusBarService;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.feed.FeedsSaidBean;

import common.FeedUtils;

public class SaidDetailFragment extends BaseDetailFragment<FeedsSaidBean> {

    public TextView subscribeButton;
    public SimpleDraweeView avatarView;
    public TextView nameView;
    public TextView subnameView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_detial_page_said;
    }

    @Override
    public void initViews(View view) {
        // These views are found before super.initViews, because that call runs bindFeed, which
        // uses subscribeButton.
        subscribeButton = view.findViewById(R.id.subscribe_btn);
        subscribeButton.setOnClickListener(this);
        avatarView = view.findViewById(R.id.avatar);
        nameView = view.findViewById(R.id.name);
        subnameView = view.findViewById(R.id.subname);
        super.initViews(view);
    }

    @Override
    public void initAdapter(GodCellRecyclerAdapter adapter) {
        super.initAdapter(adapter);
        // Adds this page's own cell type to the shared set.
        adapter.registerCellType(131);
    }

    @Override
    public void applyWindowStyle() {
        super.applyWindowStyle();
        // true asks for a light status bar on this page.
        ServiceLocator.get(StatusBarService.class).setLightStatusBar(getActivity().getWindow(), true);
    }

    @Override
    public void initData() {
        super.initData();
        if (getFeed() != null) {
            // Falls back to "匿名用户" when the post has no name.
            FeedUtils.bindText(nameView, getFeed().getName(), "匿名用户");
            avatarView.setImageURI(FeedUtils.getAvatarUrl(getFeed().getAvatar()));
            // Over 1000 reads, the subtitle shows the time and the formatted read count. For
            // example, 1500 reads shows "time ・ count次阅读", while 800 shows only the time.
            subnameView.setText(getFeed().getLook_count() > 1000 ? FeedUtils.formatTimeAgo(getFeed().getTime()) + " ・ " + FeedUtils.formatCountWan(getFeed().getLook_count()) + "次阅读" : FeedUtils.formatTimeAgo(getFeed().getTime()));
        }
    }

    @Override
    public void onSubscribeChanged(boolean subscribe) {
        // Refreshes both the header button and row 0, the post row, which has its own follow
        // button.
        FeedUtils.bindFollowState(subscribeButton, subscribe);
        adapter.notifyItemChanged(0);
    }

    /**
     * Description: 文章信息
     */
    @Override
    public void bindFeed(FeedsSaidBean feed) {
        super.bindFeed(feed);
        // The follow button is set directly here, after the base bind has run.
        FeedUtils.bindFollowState(subscribeButton, feed.isSubscribe());
    }
}
