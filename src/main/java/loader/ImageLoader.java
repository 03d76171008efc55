/*
 * Creates image views and loads images into them through Fresco, and falls back to plain
 * ImageViews when FrescoInitializer reports that Fresco is not initialized. createImageView and
 * createView build the views. loadImage and display attach a Fresco controller to an existing
 * SimpleDraweeView. pause, resume and release act on Fresco's shared image pipeline. Views made on
 * the fallback path are plain ImageViews, so every load call on them returns without doing
 * anything.
 */
package loader;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import image.ImageViewer;
import image.PreviewImageLoader;
import imageloader.FrescoInitializer;

/**
 * 图片加载(基于 Fresco): 创建显示图片的 View 并按地址加载.
 * Fresco 不可用时创建普通 ImageView, 加载方法不做任何事
 */
public class ImageLoader {

    /**
     * Holds the application context when one exists, otherwise the context that was passed in;
     * createImageView uses it only when it gets no parent.
     */
    public final Context context;

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Initialization is requested before any view is created, because every creation and
        // pipeline call below branches on FrescoInitializer.isInitialized().
        FrescoInitializer.initialize(this.context);
    }

    public ImageView createImageView(ViewGroup parent, int width, int height, float ratio) {
        // A placeholder of -1 means no placeholder image, because only values above zero are
        // applied.
        return createImageView(parent, width, height, ratio, -1);
    }

    public ImageView createImageView(ViewGroup parent, int width, int height, float ratio, int placeholder) {
        return createImageView(parent, width, height, ratio, placeholder, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * width/height 作为布局参数设置在 View 上, ratio 大于0时为宽高比, placeholder 大于0时为占位图资源.
     * View 不会被加入 parent
     */
    public ImageView createImageView(ViewGroup parent, int width, int height, float ratio, int placeholder, ImageView.ScaleType scaleType) {
        // The parent's context is preferred so the view is built with the parent's theme; the
        // stored context is used when parent is null.
        Context ctx = parent != null ? parent.getContext() : context;
        ImageView view;
        if (FrescoInitializer.isInitialized()) {
            SimpleDraweeView drawee = new SimpleDraweeView(ctx);
            drawee.getHierarchy().setActualImageScaleType(toScaleType(scaleType));
            if (placeholder > 0) {
                drawee.getHierarchy().setPlaceholderImage(placeholder);
            }
            if (ratio > 0) {
                // The aspect ratio is applied only on the drawee path; the plain ImageView
                // fallback ignores ratio.
                drawee.setAspectRatio(ratio);
            }
            view = drawee;
        } else {
            view = new ImageView(ctx);
            view.setScaleType(scaleType);
            if (placeholder > 0) {
                view.setImageResource(placeholder);
            }
        }
        // These are plain ViewGroup.LayoutParams, so width and height may also be the MATCH_PARENT
        // or WRAP_CONTENT constants.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    public ImageView createView(ViewGroup parent, int width, int height, float ratio) {
        return createView(parent, width, height, ratio, 0);
    }

    /**
     * 列表封面: 居中裁剪, spacing 为四周留白(像素)
     */
    public ImageView createView(ViewGroup parent, int width, int height, float ratio, int spacing) {
        // Passes -1 so no placeholder is set. A spacing of 8 pads all four sides by 8 pixels,
        // which shrinks the image area inside the given size.
        ImageView view = createImageView(parent, width, height, ratio, -1, ImageView.ScaleType.CENTER_CROP);
        if (spacing > 0) {
            view.setPadding(spacing, spacing, spacing, spacing);
        }
        return view;
    }

    public void loadImage(ImageView view, Uri uri, float ratio, boolean gif) {
        loadImage(view, uri, ratio, gif, false);
    }

    /**
     * 按原图加载, gif 为 true 时自动播放动图, retry 为 true 时加载失败可点击重试
     */
    public void loadImage(ImageView view, Uri uri, float ratio, boolean gif, boolean retry) {
        // Fallback ImageViews cannot take a Fresco controller, so loading is skipped for them
        // without any error.
        if (!(view instanceof SimpleDraweeView)) {
            return;
        }
        SimpleDraweeView drawee = (SimpleDraweeView) view;
        if (ratio > 0) {
            drawee.setAspectRatio(ratio);
        }
        // Passing the old controller lets Fresco reuse it, which matters when the same view is
        // rebound while a list scrolls.
        drawee.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(drawee.getController())
                .setUri(uri)
                .setAutoPlayAnimations(gif)
                .setTapToRetryEnabled(retry)
                .build());
    }

    /**
     * 按 width x height 缩小解码后显示, 用于缩略图
     */
    public void display(View view, int width, int height, Uri uri) {
        if (!(view instanceof SimpleDraweeView)) {
            return;
        }
        SimpleDraweeView drawee = (SimpleDraweeView) view;
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Resizing needs both sides to be positive; with 200 and 0 the image is requested at its
        // full decoded size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        drawee.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(drawee.getController())
                .setImageRequest(builder.build())
                .build());
    }

    /**
     * Behaves the same as display, including doing nothing for views that are not Fresco drawees.
     */
    public void displayImage(ImageView view, int width, int height, Uri uri) {
        display(view, width, height, uri);
    }

    public void load(View view, int width, int height, Uri uri) {
        display(view, width, height, uri);
    }

    /**
     * 每个预览页一个加载器
     */
    public PreviewImageLoader getPreviewLoader() {
        // Returns a new loader on each call, so preview pages never share one.
        return new PreviewImageLoader();
    }

    public ImageViewer createViewer() {
        return new ImageViewer();
    }

    /**
     * 列表滚动时暂停加载, 停止后恢复
     */
    public void pause() {
        // The guard means nothing touches Fresco's pipeline before Fresco has been initialized.
        if (FrescoInitializer.isInitialized()) {
            Fresco.getImagePipeline().pause();
        }
    }

    public void resume() {
        if (FrescoInitializer.isInitialized()) {
            Fresco.getImagePipeline().resume();
        }
    }

    /**
     * 内存不足时释放内存中的图片缓存
     */
    public void release() {
        if (FrescoInitializer.isInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    private static ScalingUtils.ScaleType toScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == null) {
            // Null, and any type that has no Fresco counterpart here such as MATRIX, fall back to
            // CENTER_CROP.
            return ScalingUtils.ScaleType.CENTER_CROP;
        }
        switch (scaleType) {
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_CENTER:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            default:
                return ScalingUtils.ScaleType.CENTER_CROP;
        }
    }
}
