/*
 * Creates the view for one full image and closes it on tap through Callback. createView must run
 * before load, because load only acts on the view that createView stored. When Fresco is
 * initialized the view is a SimpleDraweeView scaled FIT_CENTER; otherwise it is a plain ImageView,
 * which load leaves empty. The size arguments are unused by both methods.
 */
package image;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import imageloader.FrescoInitializer;

/**
 * 单张大图查看: 整图居中显示, 点击图片关闭
 */
public class ImageViewer implements View.OnClickListener {

    public interface Callback {
        void onClose();
    }

    public Callback callback;
    public ImageView view;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * width/height 为来源视图的大小(可能小于1), 只用于转场, 查看视图总是铺满 parent
     */
    public View createView(ViewGroup parent, int width, int height) {
        // The view type depends on whether Fresco started; see FrescoInitializer.
        if (FrescoInitializer.isInitialized()) {
            SimpleDraweeView drawee = new SimpleDraweeView(parent.getContext());
            drawee.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            view = drawee;
        } else {
            view = new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // A tap anywhere on the image asks for close.
        view.setOnClickListener(this);
        return view;
    }

    /**
     * 按原图加载, gif 为 true 时自动播放动图
     */
    public void load(Uri uri, int width, int height, boolean gif) {
        // Also returns when createView has not been called yet and view is still null.
        if (!(view instanceof SimpleDraweeView)) {
            return;
        }
        SimpleDraweeView drawee = (SimpleDraweeView) view;
        // Passing the old controller lets the drawee reuse it; width and height are ignored, so
        // the image is requested at full size.
        drawee.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(drawee.getController())
                .setUri(uri)
                .setAutoPlayAnimations(gif)
                .build());
    }

    @Override
    public void onClick(View v) {
        // Without a callback, taps do nothing.
        if (callback != null) {
            callback.onClose();
        }
    }
}
