/*
 * Builds a feed ad view from a layout and reports its lifecycle to a MediaListener, always with
 * source id 0. The constructor inflates the layout, finds the title, label and optional close
 * views, and wires the close button. bind fills the title from a NativeMediaBean, and subclasses
 * add images through the shared loadImage helper. attach reports presentation. Closing detaches
 * the root from whatever parent holds it and then reports dismissal.
 */
package feed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavatro.core.BaseApplication;
import cn.quavatro.core.bean.common.Icon;
import cn.quavatro.core.component.media.ed.bean.NativeMediaBean;

import loader.ImageLoader;
import media.MediaListener;

import smo.edian.yulu.R;

/**
 * 自有信息流广告视图: bind 填充内容, attach 在 Activity 中展示时回调 onMediaPresent。
 * 点击由广告平台处理; 事件以自有平台 id 0 回调
 */
public class FeedViewHolder {

    public final View root;
    private final TextView titleView;
    /**
     * 标签文字 (布局中的 name), 下载应用时显示下载状态
     */
    public final TextView actionText;
    private final MediaListener callback;

    public FeedViewHolder(LayoutInflater inflater, int layoutId, ViewGroup parent, MediaListener callback) {
        this.callback = callback;
        // The view is not attached here; parent only supplies layout params, so the caller must
        // add root to its container.
        root = inflater.inflate(layoutId, parent, false);
        titleView = root.findViewById(R.id.title);
        actionText = root.findViewById(R.id.name);
        View close = root.findViewById(R.id.close);
        // Layouts without a close view give the user no way to dismiss the ad.
        if (close != null) {
            close.setOnClickListener(v -> onClose());
        }
    }

    public void bind(Context context, NativeMediaBean bean) {
        if (titleView != null) {
            titleView.setText(bean.getTitle());
        }
    }

    public void attach(Context context, NativeMediaBean bean) {
        if (callback != null) {
            // Presentation is reported on every call, so attaching the same holder twice reports
            // it twice.
            callback.onMediaPresent(0);
        }
    }

    protected final void loadImage(ImageView view, Icon icon) {
        ImageLoader loader = BaseApplication.getInstance().getResourceCache();
        // Any missing piece (view, app loader, icon or URL) ends the call without loading, so a
        // partial layout still binds.
        if (view == null || loader == null || icon == null || TextUtils.isEmpty(icon.getUrl())) {
            return;
        }
        // Animation is on when ".gif" appears anywhere in the URL, e.g. "a.gif?x=1" gives true.
        loader.loadImage(view, Uri.parse(icon.getUrl()), -1.0F, icon.getUrl().contains(".gif"));
    }

    /**
     * 关闭: 从容器中移除广告
     */
    private void onClose() {
        ViewParent parent = root.getParent();
        // The view is removed before the listener hears of the dismissal, so the listener already
        // sees it detached.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(root);
        }
        if (callback != null) {
            callback.onMediaDismissed(0);
        }
    }
}
