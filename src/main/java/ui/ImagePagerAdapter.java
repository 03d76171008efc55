/*
 * Pages through a list of URLs, creating each page's view with the application's preview image
 * loader and removing it when the pager discards the page. Callers edit the public list directly
 * and then notify the pager.
 */
package ui;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.quavatro.core.BaseApplication;

import image.PreviewImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片地址的翻页适配器, 每页一张整图
 */
public class ImagePagerAdapter extends PagerAdapter {

    public final List<String> items = new ArrayList<>();

    public List<String> getItems() {
        return items;
    }

    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String url = items.get(position);
        PreviewImageLoader loader = BaseApplication.getInstance().getResourceCache().getPreviewLoader();
        // The created view is added to the container before display runs, and the view itself is
        // the page key checked by isViewFromObject.
        View view = loader.createView(container, -1, -1);
        container.addView(view);
        // The last flag is a substring test, so any URL containing ".gif", e.g. "a.gif?w=200",
        // sets it.
        loader.display(Uri.parse(url), -1, -1, url.contains(".gif"));
        return view;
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
     * 列表整体替换后所有页重新创建
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public void release() {
        items.clear();
    }
}
