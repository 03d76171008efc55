/*
 * Single-image variant of FeedAdView: bindData sets the title, then loads the ad's main image URL
 * into the image view.
 */
package feedview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import media.MediaListener;

import smo.edian.yulu.R;

/**
 * 单图信息流广告 (布局中的 image)
 */
public class ImageFeedAdView extends FeedAdView {

    private final ImageView imageView;

    public ImageFeedAdView(LayoutInflater inflater, int layoutId, ViewGroup parent, MediaListener callback) {
        super(inflater, layoutId, parent, callback);
        imageView = contentView.findViewById(R.id.image);
    }

    @Override
    public void bindData(Context context, NativeUnifiedADData data) {
        super.bindData(context, data);
        // loadImage returns early for a missing view or an empty URL, so no checks are needed
        // here.
        loadImage(imageView, data.getImgUrl());
    }
}
