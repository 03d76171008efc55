/*
 * Base for feed ads served by the native ad SDK. The constructor wraps the inflated layout in a
 * NativeAdContainer, which is what callers add to their list. bindData fills the text, and
 * attachActivity binds the ad to the container and makes this object the SDK's event listener. SDK
 * events reach the MediaListener with source id 2: exposure as presentation, click, and error. The
 * close button removes the container and reports dismissal. Subclasses add images or video by
 * overriding bindData or attachActivity and calling super first.
 */
package feedview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import cn.quavatro.core.BaseApplication;

import loader.ImageLoader;
import media.MediaListener;

import smo.edian.yulu.R;

/**
 * 广点通信息流广告视图: 布局放在 NativeAdContainer 中; bindData 填充内容,
 * attachActivity 把广告绑定到视图 (点击与曝光由平台统计)。事件以平台 id 2 回调
 */
public abstract class FeedAdView implements NativeADEventListener {

    public final NativeAdContainer rootView;
    protected final View contentView;
    private final TextView titleView;
    private final MediaListener callback;

    public FeedAdView(LayoutInflater inflater, int layoutId, ViewGroup parent, MediaListener callback) {
        this.callback = callback;
        // The container is created in code around the layout, so layouts need not declare it; it
        // fills the width and wraps its content's height.
        rootView = new NativeAdContainer(parent.getContext());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // rootView is passed only for layout params; the view is added explicitly on the next
        // line.
        contentView = inflater.inflate(layoutId, rootView, false);
        rootView.addView(contentView);
        titleView = contentView.findViewById(R.id.title);
        View close = contentView.findViewById(R.id.close);
        if (close != null) {
            close.setOnClickListener(v -> onClose());
        }
    }

    public void bindData(Context context, NativeUnifiedADData data) {
        if (titleView != null) {
            // An empty title falls back to the description, e.g. title "" and description "X"
            // shows "X".
            titleView.setText(TextUtils.isEmpty(data.getTitle()) ? data.getDesc() : data.getTitle());
        }
    }

    public void attachActivity(Context context, NativeUnifiedADData data) {
        List<View> clickViews = new ArrayList<>();
        // Only contentView is registered for clicks, so a click anywhere in the layout counts as
        // an ad click.
        clickViews.add(contentView);
        data.bindAdToView(context, rootView, null, clickViews);
        // Unlike FeedViewHolder, presentation is reported when the SDK signals exposure, not when
        // the view is attached.
        data.setNativeAdEventListener(this);
    }

    protected final void loadImage(ImageView view, String url) {
        ImageLoader loader = BaseApplication.getInstance().getResourceCache();
        if (view == null || loader == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Animation is on when ".gif" appears anywhere in the URL.
        loader.loadImage(view, Uri.parse(url), -1.0F, url.contains(".gif"));
    }

    /**
     * 关闭: 从容器中移除广告
     */
    private void onClose() {
        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        if (callback != null) {
            callback.onMediaDismissed(2);
        }
    }

    @Override
    public void onADExposed() {
        if (callback != null) {
            callback.onMediaPresent(2);
        }
    }

    @Override
    public void onADClicked() {
        if (callback != null) {
            callback.onMediaClick(2, true);
        }
    }

    @Override
    public void onADError(AdError error) {
        if (callback != null) {
            // The "" + concatenation turns a null message into the text "null" rather than passing
            // null.
            callback.onMediaFailed(2, error != null ? "" + error.getErrorMsg() : "未知错误!");
        }
    }

    /**
     * Status changes are ignored.
     */
    @Override
    public void onADStatusChanged() {
    }
}
