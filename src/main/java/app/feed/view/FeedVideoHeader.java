/*
 * Drives a collapsible video detail header: binds cover, author and subscribe state from a
 * FeedsVideoBean, starts playback inside videoContainer and reacts to the header folding. The
 * constructor registers this object as the FixedHeaderLayout fold listener, so onFoldChanged shows
 * the toolbar title and toolbar subscribe button as the header collapses. playVideo hands the
 * container to the Tracker and listens for a child being removed. onChildViewRemoved then restores
 * the tap listener and play icon, so the container alternates between a play button and a player
 * host.
 */
package app.feed.view;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import common.FeedUtils;
import common.ToastUtils;

import player.Tracker;

import router.ClickListeners;

import smo.edian.yulu.R;
import smo.edian.yulu.common.widget.fixed.FixedHeaderLayout;
import smo.edian.yulu.module.bean.feed.FeedsVideoBean;

import video.VideoPlayer;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

public class FeedVideoHeader implements FixedHeaderLayout.FoldListener, ViewGroup.OnHierarchyChangeListener {
    public FixedHeaderLayout header;

    public FrameLayout videoContainer;
    public SimpleDraweeView cover, coverBlur;
    public ImageView videoStartPlay;

    public SimpleDraweeView avatar;
    public TextView name, title;
    public TextView subname;
    public TextView subscribeButton, subscribeToolbarButton;


    /**
     * Kept so onChildViewRemoved can reattach it to videoContainer after the player view leaves.
     */
    public View.OnClickListener clickListener;

    public FeedVideoHeader(View view, View.OnClickListener listener, float minRatio) {
        this.clickListener = listener;

        header = view.findViewById(R.id.header);
        videoContainer = view.findViewById(R.id.videoContainer);
        cover = view.findViewById(R.id.cover);
        coverBlur = view.findViewById(R.id.cover_blur);
        videoStartPlay = view.findViewById(R.id.videoStartPlay);
        title = view.findViewById(cn.quavatro.ui.R.id.title);
        subscribeToolbarButton = view.findViewById(R.id.subscribe_toolbar_btn);

        header.setFixedFoldListener(this);
        // minRatio is inverted first; e.g. minRatio 1.5 gives about 0.667 for the first and third
        // arguments, and min(0.5625, 0.667) gives 0.5625 for the middle one, so the middle value
        // never exceeds 0.5625.
        header.setMaxMinFixedRatio(1f / minRatio, Math.min(0.5625f, 1f / minRatio), 1f / minRatio);

        avatar = view.findViewById(cn.quavatro.ui.R.id.avatar);
        name = view.findViewById(cn.quavatro.ui.R.id.name);
        subname = view.findViewById(R.id.subname);

        subscribeButton = view.findViewById(R.id.subscribe_btn);
        subscribeButton.setOnClickListener(listener);

        subscribeToolbarButton.setOnClickListener(listener);

        // Name and avatar share the profile listener; bind stores a /user/profile/ path plus the
        // user id under the url tag on both views.
        name.setOnClickListener(ClickListeners.getProfileListener());
        avatar.setOnClickListener(ClickListeners.getProfileListener());

        // Until playback starts, a tap on the container goes to the external listener; playVideo
        // removes it and onChildViewRemoved puts it back.
        videoContainer.setOnClickListener(clickListener);
    }

    /**
     * The title flips visibility when offset crosses thresholdStart, while the toolbar button uses
     * offset shifted down by thresholdEnd - 20, so it appears later; e.g. thresholdStart 100 and
     * thresholdEnd 300 show the title at offset 100 but the button only at 380. Each change is
     * guarded by the current visibility, so setVisibility runs only on a crossing.
     */
    @Override
    public void onFoldChanged(int offset, int from, int to, int thresholdStart, int thresholdEnd) {
        int current = offset;
        if (current >= thresholdStart && title.getVisibility() != View.VISIBLE) {
            title.setVisibility(View.VISIBLE);
        } else if (current < thresholdStart && title.getVisibility() == View.VISIBLE) {
            title.setVisibility(View.GONE);
        }
        current = offset - (thresholdEnd - 20);
        if (current >= thresholdStart && subscribeToolbarButton.getVisibility() != View.VISIBLE) {
            subscribeToolbarButton.setVisibility(View.VISIBLE);
        } else if (current < thresholdStart && subscribeToolbarButton.getVisibility() == View.VISIBLE) {
            subscribeToolbarButton.setVisibility(View.GONE);
        }
    }

    /**
     * When subscribed, the large button is hidden and only the toolbar button shows the state;
     * otherwise both are bound with the follow state.
     */
    public void setControlsVisible(boolean isSubscribe) {
        if (isSubscribe) {
            subscribeButton.setVisibility(View.GONE);
        } else {
            subscribeButton.setVisibility(View.VISIBLE);
            FeedUtils.bindFollowState(subscribeButton, isSubscribe);
        }
        FeedUtils.bindFollowState(subscribeToolbarButton, isSubscribe);
    }

    public boolean playVideo(FeedsVideoBean bean) {
        // Missing params show a toast and return false without touching the views.
        if (bean == null || TextUtils.isEmpty(bean.getParams())) {
            ToastUtils.showToast("无效的视频参数！");
            return false;
        }
        // A params value starting with "http" is used as the full URL; otherwise it is appended to
        // a fixed video API base path.
        String url = bean.getParams().startsWith("http") ? bean.getParams() : ("https://api.example/api/rest/app/video/" + bean.getParams());
        new VideoPlayer(url).setTitle(bean.getTitle());
        // After attaching, the hierarchy listener set next fires when a child view is later
        // removed from the container, which is how the header learns the player has gone.
        Tracker.getInstance().attachView(videoContainer, true);
        Tracker.getInstance().setVideo(bean);
        videoContainer.setOnHierarchyChangeListener(this);
        // Cleared so taps no longer reach the external listener while the player occupies the
        // container.
        videoContainer.setOnClickListener(null);
        videoStartPlay.setVisibility(View.GONE);
        return true;
    }

    public void bind(FeedsVideoBean bean) {
        if (bean == null) {
            return;
        }

        title.setText(bean.getTitle() == null ? "" : bean.getTitle());
        // The cover scales to fit entirely inside the view.
        cover.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // With no icon, cover and blur keep whatever they showed before.
        if (!TextUtils.isEmpty(bean.getIcon())) {
            // A blurred backdrop is used when width or height is below 1 or the ratio is under
            // 1.01; otherwise the blur view is hidden and its image cleared so a repeated bind
            // does not keep the previous bean's backdrop.
            if (bean.getW() < 1 || bean.getH() < 1 || bean.getVideoRatio() < 1.01) {
                coverBlur.setVisibility(View.VISIBLE);
                // The blurred copy uses a different size argument than the sharp cover below and
                // is box-blurred by the image pipeline with 6 iterations and radius 16.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(FeedUtils.getImageUrl(bean.getIcon(), (byte) 1)))
                        .setPostprocessor(new IterativeBoxBlurPostProcessor(6, 16))
                        .build();
                // Passing the old controller lets Fresco reuse it rather than build a fresh one on
                // every bind.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(coverBlur.getController())
                        .setImageRequest(request)
                        .build();
                coverBlur.setController(controller);
            } else {
                coverBlur.setVisibility(View.GONE);
                coverBlur.setImageURI((Uri) null);
            }
            cover.setImageURI(FeedUtils.getImageUrl(bean.getIcon(), (byte) 3));
        }
        avatar.setTag(cn.quavatro.ui.R.id.url, "/user/profile/" + bean.getUid());
        name.setTag(cn.quavatro.ui.R.id.url, "/user/profile/" + bean.getUid());
        avatar.setImageURI(FeedUtils.getAvatarUrl(bean.getAvatar()));
        name.setText("" + bean.getName());
        // Play counts above 1000 are appended after the relative time, e.g. 1500 shows the time, a
        // dot separator and the formatCountWan text followed by 次播放; 1000 or fewer show the time
        // alone.
        subname.setText(bean.getLook_count() > 1000 ? (FeedUtils.formatTimeAgo(bean.getTime()) + " ・ "
                + FeedUtils.formatCountWan(bean.getLook_count()) + "次播放") : FeedUtils.formatTimeAgo(bean.getTime()));

        FeedUtils.bindFollowState(subscribeButton, bean.isSubscribe());
        FeedUtils.bindFollowState(subscribeToolbarButton, bean.isSubscribe());
    }

    /**
     * Additions are ignored; only removal matters.
     */
    @Override
    public void onChildViewAdded(View view, View view1) {

    }

    /**
     * Any child removal restores the tap listener and play icon, then unregisters this listener,
     * so it fires once per playVideo.
     */
    @Override
    public void onChildViewRemoved(View view, View view1) {
        videoContainer.setOnClickListener(clickListener);
        videoContainer.setOnHierarchyChangeListener(null);
        videoStartPlay.setVisibility(View.VISIBLE);
    }
}
