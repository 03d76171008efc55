/*
 * Three-image variant of FeedAdView: bindData sets the title through the base class, then loads up
 * to three URLs from the ad's image list into image_1, image_2 and image_3.
 */
package feedview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

import media.MediaListener;

import smo.edian.yulu.R;

/**
 * 三图信息流广告 (布局中的 image_1、image_2、image_3)
 */
public class GroupFeedAdView extends FeedAdView {

    private final ImageView[] imageViews;

    public GroupFeedAdView(LayoutInflater inflater, int layoutId, ViewGroup parent, MediaListener callback) {
        super(inflater, layoutId, parent, callback);
        imageViews = new ImageView[]{contentView.findViewById(R.id.image_1), contentView.findViewById(R.id.image_2), contentView.findViewById(R.id.image_3)};
    }

    @Override
    public void bindData(Context context, NativeUnifiedADData data) {
        super.bindData(context, data);
        List<String> images = data.getImgList();
        // A null list loads nothing, and URLs beyond the third are ignored; slots missing from the
        // layout are null and skipped by loadImage.
        for (int i = 0; images != null && i < imageViews.length && i < images.size(); i++) {
            loadImage(imageViews[i], images.get(i));
        }
    }
}
