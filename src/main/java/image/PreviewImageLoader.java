/*
 * Builds and fills the image view for one preview page: createView makes the view and display
 * loads a URI into it. When Fresco is initialized the view is a SimpleDraweeView scaled
 * FIT_CENTER; otherwise it is a plain ImageView, which display leaves blank. Unlike ImageViewer,
 * it sets layout params from the given size and can ask Fresco to decode a smaller bitmap.
 * createView must run before display.
 */
package image;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import imageloader.FrescoInitializer;

/**
 * 预览页的图片加载: 一个实例对应一页, 整图居中显示
 */
public class PreviewImageLoader {

    public ImageView view;

    /**
     * width/height 为布局参数, 小于等于0时按 MATCH_PARENT 处理
     */
    public View createView(ViewGroup parent, int width, int height) {
        if (FrescoInitializer.isInitialized()) {
            SimpleDraweeView drawee = new SimpleDraweeView(parent.getContext());
            drawee.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            view = drawee;
        } else {
            view = new ImageView(parent.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Each side falls back to MATCH_PARENT on its own, e.g. width 300 and height 0 gives 300
        // by MATCH_PARENT.
        view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * width/height 大于0时按此大小缩小解码; gif 为 true 时自动播放动图
     */
    public void display(Uri uri, int width, int height, boolean gif) {
        // Also returns when view is still null because createView was not called.
        if (!(view instanceof SimpleDraweeView)) {
            return;
        }
        SimpleDraweeView drawee = (SimpleDraweeView) view;
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Both sides must be positive; e.g. 300 by 0 decodes at full size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        // Passing the old controller lets a reused page view swap images without building its
        // drawee state again.
        drawee.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(drawee.getController())
                .setImageRequest(builder.build())
                .setAutoPlayAnimations(gif)
                .build());
    }
}
