/*
 * Renders a video feed post on top of BaseFeedsCell. getFeedsViewHolder builds a VideoViewHolder,
 * and onBindViewHolder binds the shared parts and then, through bindCommoneVideoData, the cover,
 * the blurred backdrop and the container ratio. Tapping the video container attaches the shared
 * Tracker player to it. When the player view is later removed, the start button and tap handler
 * come back, and detaching or rebinding the holder clears the container. The plain ViewHolder only
 * shows an unsupported-version toast when asked to play.
 */
package smo.edian.yulu.module.cell.feed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.support.ServiceLocator;
import app.support.ThreadHelper;

import service.StatusBarService;

import player.Tracker;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import smo.edian.yulu.App;
import smo.edian.yulu.R;
import smo.edian.yulu.common.widget.RoundedContainerLayout;
import smo.edian.yulu.module.bean.feed.FeedsVideoBean;

import common.FeedUtils;
import common.ToastUtils;

import com.facebook.drawee.controller.AbstractDraweeController;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

public class FeedsVideoCell extends BaseFeedsCell<FeedsVideoBean, FeedsVideoCell.ViewHolder> {
    public static class ViewHolder extends BaseFeedsCell.ViewHolder {

        RoundedContainerLayout roundScaleLayout;
        SimpleDraweeView cover;
        SimpleDraweeView cover_blur;

        /**
         * Set by bindVideoData and read by play, so it holds the post last bound to this holder.
         */
        FeedsVideoBean videoData;

        public ViewHolder(View itemView) {
            super(itemView);
            roundScaleLayout = itemView.findViewById(R.id.roundScaleLayout);
            cover = itemView.findViewById(R.id.cover);
            cover_blur = itemView.findViewById(R.id.cover_blur);
            cover.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }

        public void bindVideoData(FeedsVideoBean bean) {
            videoData = bean;
        }

        /**
         * Fallback behaviour without an inline player: play refuses with a toast and isPlay
         * reports false.
         */
        public void play() {
            ToastUtils.showToastShort("当前系统版本过低，不支持该视频播放");
        }

        public boolean isPlay() {
            return false;
        }
    }

    public void bindCommoneVideoData(ViewHolder holder, FeedsVideoBean bean) {
        holder.bindVideoData(bean);
        float ratio_ = bean.getVideoRatio();
        if (!TextUtils.isEmpty(bean.getIcon())) {
            // The blurred backdrop is shown when a size is below 1 or the ratio is below 1.01, for
            // example w of 0 or a ratio of 0.75. A 1.5 ratio with both sizes at least 1 hides the
            // backdrop and clears its image.
            if (bean.getW() < 1 || bean.getH() < 1 || ratio_ < 1.01) {
                holder.cover_blur.setVisibility(View.VISIBLE);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(FeedUtils.getImageUrl(bean.getIcon(), (byte) 1))).setPostprocessor(new IterativeBoxBlurPostProcessor(6, 16)).build();
                // Passing the old controller lets Fresco reuse the drawee's existing controller
                // instead of building a fresh one on each bind.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.cover_blur.getController()).setImageRequest(request).build();
                holder.cover_blur.setController(controller);
            } else {
                holder.cover_blur.setVisibility(View.GONE);
                holder.cover_blur.setImageURI((Uri) null);
            }
            holder.cover.setImageURI(FeedUtils.getImageUrl(bean.getIcon(), (byte) 3));
        } else {
            holder.cover_blur.setVisibility(View.GONE);
            holder.cover_blur.setImageURI((Uri) null);
            holder.cover.setImageURI((Uri) null);
        }
        // The container ratio never drops below 1, so a 0.75 ratio is laid out as 1 while a 1.5
        // ratio is kept.
        holder.roundScaleLayout.setRatio(Math.max(1, ratio_));
    }

    public static class VideoViewHolder extends ViewHolder implements View.OnClickListener, ViewGroup.OnHierarchyChangeListener {
        FrameLayout videoContainer;
        ImageView videoStartPlay;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoContainer = itemView.findViewById(R.id.videoContainer);
            videoStartPlay = itemView.findViewById(R.id.videoStartPlay);
            videoContainer.setOnClickListener(this);
        }

        @Override
        public void bindVideoData(FeedsVideoBean bean) {
            super.bindVideoData(bean);
            // Clearing the container on bind drops any player view left over from a post this
            // recycled holder showed before.
            videoContainer.removeAllViews();
        }

        @Override
        public void detached() {
            // The shared player is stopped only if this container holds a child, so detaching an
            // idle holder does not stop playback in another cell.
            if (videoContainer.getChildCount() > 0) {
                Tracker.getInstance().stop();
            }
            videoContainer.removeAllViews();
        }

        @Override
        public boolean isPlay() {
            return null != videoContainer && videoContainer.getChildCount() > 0;
        }

        @Override
        public void onChildViewAdded(View parent, View child) {

        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Runs when the player view leaves the container. It restores the tap handler and the
            // start button, and removes the listener until the next play.
            videoContainer.setOnClickListener(this);
            videoContainer.setOnHierarchyChangeListener(null);
            videoStartPlay.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            play();
        }

        @Override
        public void play() {
            // Empty params stop here, before the player is touched.
            if (TextUtils.isEmpty(videoData.getParams())) {
                ToastUtils.showToast("无效的视频参数！");
                return;
            }
            Tracker.getInstance().attach(videoContainer, true);
            Tracker.getInstance().setVideoData(videoData);

            // The listener is installed only after the player view is attached. The tap handler is
            // removed so that taps during playback do not call play again.
            videoContainer.setOnHierarchyChangeListener(this);
            videoContainer.setOnClickListener(null);
            videoStartPlay.setVisibility(View.GONE);

            //短暂延迟后设置当前界面的状态栏样式
            ThreadHelper.getInstance().getMainHandler().postDelayed(() -> {
                // The status bar is left unchanged if no activity is currently tracked.
                Activity current = App.getInstance2().getInitializer().getActivityTracker().getCurrent();
                if (null != current) {
                    ServiceLocator.get(StatusBarService.class).setLightMode(current.getWindow(), true);
                }
            }, 20);
        }
    }

    @Override
    public ViewHolder getFeedsViewHolder(ViewGroup parent) {
        return new FeedsVideoCell.VideoViewHolder(FeedsVideoCell.ViewHolder.inflate(parent, R.layout.cell_item_feeds_video));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, FeedsVideoBean bean, int position) {
        super.onBindViewHolder(holder, bean, position);
        bindCommoneVideoData(holder, bean);
    }
}
