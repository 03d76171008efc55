/*
 * Detail page for a video post. It builds a video header after the base views exist, binds it on
 * every post bind, and starts playback when the page's window style is applied. It uses a dark
 * status bar.
 */
package smo.edian.yulu.ui.detail.page;

import android.view.View;

import cn.quavatro.core.widget.adapter.recycler.GodCellRecyclerAdapter;

import app.support.ServiceLocator;

import service.StatusBarService;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.feed.FeedsVideoBean;

import app.feed.view.FeedVideoHeader;

public class VideoDetailFragment extends BaseDetailFragment<FeedsVideoBean> {

    public FeedVideoHeader videoHelper;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_detial_page_video;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The header is made after super.initViews, so it is null during the base bind. The null
        // checks below cover that. With no post, the ratio falls back to 16:9.
        videoHelper = new FeedVideoHeader(view, VideoDetailFragment.this, getFeed() != null ? getFeed().getVideoRatio() : 1.7777777777777777f);
    }

    @Override
    public void initAdapter(GodCellRecyclerAdapter adapter) {
        super.initAdapter(adapter);
        // Adds this page's own cell type to the shared set.
        adapter.registerCellType(132);
    }

    @Override
    public void applyWindowStyle() {
        super.applyWindowStyle();
        // false asks for a dark status bar. Applying the style also starts playback, so the video
        // starts when the page is shown.
        ServiceLocator.get(StatusBarService.class).setLightStatusBar(getActivity().getWindow(), false);
        if (videoHelper != null) {
            videoHelper.playVideo(getFeed());
        }
    }

    @Override
    public void onClick(final View v) {
        // A tap on the video container plays the video instead of going through the base click
        // handling.
        if (v.getId() == R.id.videoContainer) {
            if (videoHelper != null) videoHelper.playVideo(getFeed());
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onSubscribeChanged(boolean subscribe) {
        // The subscribe flag sets whether the header's controls are visible.
        if (videoHelper != null) videoHelper.setControlsVisible(subscribe);
    }

    /**
     * Description: 视频信息
     */
    @Override
    public void bindFeed(FeedsVideoBean feed) {
        super.bindFeed(feed);
        // Passes the post to the video header on every bind, including refreshes.
        if (videoHelper != null) videoHelper.bind(feed);
    }

}
