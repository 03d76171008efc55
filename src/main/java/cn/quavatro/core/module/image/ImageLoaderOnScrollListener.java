/*
 * Pauses the application's resource cache while a list scrolls and resumes it once scrolling
 * stops, for both RecyclerView and AbsListView. It keeps no state of its own, so the one shared
 * INSTANCE can be registered on any number of lists of either kind.
 */
package cn.quavatro.core.module.image;

import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.quavatro.core.BaseApplication;

public class ImageLoaderOnScrollListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {
    public static final ImageLoaderOnScrollListener INSTANCE = new ImageLoaderOnScrollListener();
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Any non-idle state, whether dragging or settling, pauses the cache; only idle resumes
        // it.
        if(newState== RecyclerView.SCROLL_STATE_IDLE){
            BaseApplication.getInstance().getResourceCache().resume();
        }else{
            BaseApplication.getInstance().getResourceCache().pause();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                BaseApplication.getInstance().getResourceCache().resume();
                break;
            // Touch scrolling leaves the cache as it was, unlike the RecyclerView path, which
            // pauses as soon as a drag starts.
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                BaseApplication.getInstance().getResourceCache().pause();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
