/*
 * Hosts media drawn by MediaManager inside an empty container row. The bean's type chooses one of
 * two layout sets, cached per type, and binds are skipped when the same holder comes back at the
 * same position, so loaded media is not torn down. FeedsMediaListener holds the holder only weakly
 * and clears the container if the media fails before it is shown.
 */
package smo.edian.yulu.module.cell.common;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import media.MediaListener;
import media.MediaManager;

import logging.ErrorReporter;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.common.MediaBean;

public class MediaItemCell extends ItemCell<MediaBean, MediaItemCell.ViewHolder> {

    @Override
    public ItemCell.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(ItemCell.ViewHolder.inflate(parent, R.layout.media_item_container));
    }

    public static class ViewHolder extends ItemCell.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Keyed by each holder's string form, so every holder remembers the last position it showed
     * for the rebind check.
     */
    private final Map<String,Integer> mLastPostionMap = new HashMap<>();
    private final Map<String, Map<String, Integer>> mLayouts = new HashMap<>();
    public Map<String, Integer> getLayouts(String type) {
        // An empty or null type falls back to "feeds"; getLayouts(null) therefore caches and
        // returns the feed image, group and video layouts under "feeds".
        type = TextUtils.isEmpty(type) ? "feeds" : type;

        Map<String,Integer> map = mLayouts.get(type);
        // An empty cached map is rebuilt; otherwise each type's map is built once and reused.
        if(null != map && map.size() > 0) {
            return map;
        }

        map = new HashMap<>();
        mLayouts.put(type, map);

        // Only "comment" selects the comment layouts; every other type, "feeds" included, gets the
        // feed layouts.
        if ("comment".equals(type)) {
            map.put("image", R.layout.media_item_feeds_comment_large_pic);
            map.put("group", R.layout.media_item_feeds_comment_group_pic);
            map.put("video", R.layout.media_item_feeds_comment_video);
        } else {
            map.put("image", R.layout.media_item_feeds_large_pic);
            map.put("group", R.layout.media_item_feeds_group_pic);
            map.put("video", R.layout.media_item_feeds_video);
        }
        return map;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, MediaBean data, int position) {
        String postionKey = ""+holder;
        // Same holder at the same position returns early and keeps its media: bound at 3 and then
        // at 3 again, it is skipped; bound at 4, the map is updated, the container is emptied and
        // the media reloaded.
        if(mLastPostionMap.containsKey(postionKey) && mLastPostionMap.get(postionKey) == position) {
           return;
        } else {
            mLastPostionMap.put(postionKey,position);
        }
        ((ViewGroup) holder.itemView).removeAllViews();
        // The container was emptied just above, so media from the previous bind does not stack
        // with the new one.
        MediaManager.getInstance().showMedia(holder.itemView.getContext(), (ViewGroup) holder.itemView, getLayouts(data.getType()), new FeedsMediaListener(holder));
    }

    public static class FeedsMediaListener implements MediaListener {

        /**
         * A weak reference, so a pending media request does not keep a recycled holder's views
         * alive.
         */
        private WeakReference<ItemCell.ViewHolder> mRef;

        public FeedsMediaListener(ItemCell.ViewHolder holder) {
            mRef = null != holder ? new WeakReference<>(holder) : null;
        }

        @Override
        public void onMediaPresent(int index) {
            if (null != mRef) {
                mRef.clear();
                mRef = null;
            }
        }

        @Override
        public void onMediaFailed(int index, String errmsg) {
            ErrorReporter.logError("onMediaFailed"+errmsg);
            try {
                ItemCell.ViewHolder holder = null == mRef ? null : mRef.get();
                if (null != holder) {
                    ((ViewGroup) holder.itemView).removeAllViews();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onMediaClick(int index, boolean ispic) {
           ErrorReporter.logInfo("onMediaClick"+ispic);
        }

        @Override
        public void onMediaTick(int index, long time) {

        }

        @Override
        public void onMediaDismissed(int index) {
           ErrorReporter.logInfo("onMediaDismissed");
        }
    }
}
