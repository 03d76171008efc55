/*
 * Video variant of FeedAdView: after the base class binds the ad to its container, attachActivity
 * places a new MediaView in videoContainer and binds the ad's video to it with default video
 * options.
 */
package feedview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import media.MediaListener;

import smo.edian.yulu.R;

/**
 * 视频信息流广告: 视频在布局的 videoContainer 中播放
 */
public class VideoFeedAdView extends FeedAdView {

    private final ViewGroup videoContainer;

    public VideoFeedAdView(LayoutInflater inflater, int layoutId, ViewGroup parent, MediaListener callback) {
        super(inflater, layoutId, parent, callback);
        videoContainer = contentView.findViewById(R.id.videoContainer);
    }

    @Override
    public void attachActivity(Context context, NativeUnifiedADData data) {
        // The base binding and listener registration run even when the layout has no
        // videoContainer.
        super.attachActivity(context, data);
        if (videoContainer == null) {
            return;
        }
        MediaView mediaView = new MediaView(context);
        // Clears the MediaView left by an earlier attach, so repeated attaches don't stack
        // players.
        videoContainer.removeAllViews();
        videoContainer.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // No video listener is passed, so video playback events are not reported.
        data.bindMediaView(mediaView, new VideoOption.Builder().build(), null);
    }
}
