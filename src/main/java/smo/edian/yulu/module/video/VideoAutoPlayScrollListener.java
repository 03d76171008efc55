/*
 * Starts playback of the first video cell that lies wholly inside the list once the list comes to
 * rest. It does so only if the app's parameter config allows auto-play and no visible video cell
 * is already playing. getInstance hands out one shared instance, which keeps no state between
 * calls.
 */
package smo.edian.yulu.module.video;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import smo.edian.yulu.App;
import smo.edian.yulu.module.cell.feed.FeedsVideoCell;

/**
 * 列表停止滚动时, 若设置允许自动播放且没有视频在播放, 播放第一个完整可见的视频
 */
public class VideoAutoPlayScrollListener extends RecyclerView.OnScrollListener {

    private static final VideoAutoPlayScrollListener INSTANCE = new VideoAutoPlayScrollListener();

    public static VideoAutoPlayScrollListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Only the idle state counts; dragging and settling states return at once, so a fling
        // leads to one check when it stops.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !App.getInstance2().getParamConfig().isAutoPlayVideo()) {
            return;
        }
        FeedsVideoCell.VideoViewHolder first = null;
        for (int i = 0, count = recyclerView.getChildCount(); i < count; i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (!(holder instanceof FeedsVideoCell.VideoViewHolder)) {
                continue;
            }
            // Any visible video that is already playing ends the search, so auto-play never starts
            // a second video.
            if (((FeedsVideoCell.VideoViewHolder) holder).isPlay()) {
                return;
            }
            // Fully visible means top >= 0 and bottom <= list height; e.g. on a 1000 px list an
            // item spanning 950..1200 is skipped. Only the first match in child order is kept, but
            // the loop goes on so a playing holder further down still cancels auto-play.
            if (first == null && holder.itemView.getTop() >= 0 && holder.itemView.getBottom() <= recyclerView.getHeight()) {
                first = (FeedsVideoCell.VideoViewHolder) holder;
            }
        }
        if (first != null) {
            first.play();
        }
    }
}
