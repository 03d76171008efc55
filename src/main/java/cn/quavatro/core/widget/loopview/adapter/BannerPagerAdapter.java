/*
 * Shows banner pictures as ViewPager pages. It builds a fresh Fresco image view for each page and
 * removes it when the pager destroys the page. The page count is enlarged when there are two or
 * more banners, so LoopViewPager can recenter within it.
 */
package cn.quavatro.core.widget.loopview.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.quavatro.core.bean.banner.BannerItemBean;

import java.util.ArrayList;

import router.ClickListeners;

import smo.edian.yulu.R;

/**
 * 轮播图适配器: 多于一张时页数为图片数的 LOOP_FACTOR 倍, 第 n 页显示第 n % 图片数 张,
 * 点击图片打开它的链接
 */
public class BannerPagerAdapter extends PagerAdapter {

    public static final int LOOP_FACTOR = 200;

    public final ArrayList<BannerItemBean> items = new ArrayList<>();

    public ArrayList<BannerItemBean> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        int size = items.size();
        // With 3 banners there are 600 pages; one banner gives 1 page and an empty list gives 0,
        // so instantiateItem never divides by zero.
        return size > 1 ? size * LOOP_FACTOR : size;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Page 301 with 3 banners shows banner 1.
        BannerItemBean item = items.get(position % items.size());
        SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        Uri uri = item.getIconUri();
        // Animations play only for items marked as GIF.
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(item.isGif())
                .build());
        // The router reads the link from this tag when the image is tapped.
        imageView.setTag(R.id.url, item.getUrl());
        imageView.setOnClickListener(ClickListeners.defaultListener());
        // The view itself is the page object, which isViewFromObject and destroyItem rely on.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after notifyDataSetChanged, so a new banner list replaces every page.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
