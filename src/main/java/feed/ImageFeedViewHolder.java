/*
 * Single-image variant of FeedViewHolder: bind sets the title through the base class, then loads
 * the bean's first image into the image view.
 */
package feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.quavatro.core.component.media.ed.bean.NativeMediaBean;

import media.MediaListener;

import smo.edian.yulu.R;

/**
 * 单图样式 (布局中的 image), 取第一张图片
 */
public class ImageFeedViewHolder extends FeedViewHolder {

    private final ImageView imageView;

    public ImageFeedViewHolder(LayoutInflater inflater, int layoutId, ViewGroup parent, MediaListener callback) {
        super(inflater, layoutId, parent, callback);
        imageView = root.findViewById(R.id.image);
    }

    @Override
    public void bind(Context context, NativeMediaBean bean) {
        super.bind(context, bean);
        // A null or empty image list leaves the image view untouched.
        if (bean.getImages() != null && bean.getImages().size() > 0) {
            loadImage(imageView, bean.getImages().get(0));
        }
    }
}
