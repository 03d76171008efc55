/*
 * Three-image variant of FeedViewHolder: after the base class sets the title, bind loads up to the
 * first three images of the bean into image_1, image_2 and image_3.
 */
package feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.quavatro.core.bean.common.Icon;
import cn.quavatro.core.component.media.ed.bean.NativeMediaBean;

import java.util.List;

import media.MediaListener;

import smo.edian.yulu.R;

/**
 * 组图样式 (布局中的 image_1、image_2、image_3), 取前三张图片
 */
public class GroupFeedViewHolder extends FeedViewHolder {

    private final ImageView[] imageViews;

    public GroupFeedViewHolder(LayoutInflater inflater, int layoutId, ViewGroup parent, MediaListener callback) {
        super(inflater, layoutId, parent, callback);
        // An id missing from the layout leaves a null slot, which loadImage skips.
        imageViews = new ImageView[]{root.findViewById(R.id.image_1), root.findViewById(R.id.image_2), root.findViewById(R.id.image_3)};
    }

    @Override
    public void bind(Context context, NativeMediaBean bean) {
        super.bind(context, bean);
        List<Icon> images = bean.getImages();
        // Stops at whichever is shorter, the three slots or the image list: 2 images fill image_1
        // and image_2 and leave image_3 untouched, and a null list loads nothing.
        for (int i = 0; images != null && i < imageViews.length && i < images.size(); i++) {
            loadImage(imageViews[i], images.get(i));
        }
    }
}
