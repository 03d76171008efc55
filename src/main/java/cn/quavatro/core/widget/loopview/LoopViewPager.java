/*
 * Extends ViewPager with autoplay and endless looping over a BannerPagerAdapter. The nested
 * PlayHandler posts a delayed message on the main thread that calls playNext, which recenters and
 * then scrolls one page forward. Touch, attach and detach events start, hold or drop that
 * countdown. Whenever scrolling settles, the pager is recentered, so the current page does not
 * stay near either end of the adapter's large page range.
 */
package cn.quavatro.core.widget.loopview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;

import cn.quavatro.core.widget.loopview.adapter.BannerPagerAdapter;

/**
 * 循环轮播的 ViewPager: 自动播放时每隔一段时间翻到下一页; 停在靠近两端的页时无动画地跳回
 * 中间显示同一张图的页, 因此两个方向都能一直滑下去
 */
public class LoopViewPager extends ViewPager {

    public final PlayHandler playHandler = new PlayHandler(this);

    public LoopViewPager(@NonNull Context context) {
        super(context);
        init();
    }

    public LoopViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    // Because this runs only at idle, the jump without animation never cuts into a
                    // running scroll.
                    recenter();
                }
            }
        });
    }

    public PlayHandler getPlayHander() {
        return playHandler;
    }

    /**
     * Moves to the page of the same picture in the middle of the page range when the current
     * page is within one round of either end. Only BannerPagerAdapter pages loop.
     */
    public final void recenter() {
        PagerAdapter adapter = getAdapter();
        if (!(adapter instanceof BannerPagerAdapter)) {
            return;
        }
        int size = ((BannerPagerAdapter) adapter).getItems().size();
        int count = adapter.getCount();
        int current = getCurrentItem();
        // Pages from size up to count minus size stay where they are; a single picture does not
        // loop at all.
        if (size < 2 || (current >= size && current < count - size)) {
            return;
        }
        // Middle is rounded down to a multiple of size, so current % size keeps the same picture:
        // with 3 pictures and 600 pages, page 2 moves to 300 + 2 = 302.
        int middle = count / 2 - (count / 2) % size;
        setCurrentItem(middle + current % size, false);
    }

    /**
     * Goes to the next page, smoothly. Called by the play handler.
     */
    public final void playNext() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() < 2) {
            return;
        }
        // Recentering first keeps current plus one inside the page range.
        recenter();
        setCurrentItem(getCurrentItem() + 1, true);
    }

    /**
     * A finger on the pager holds the autoplay; it resumes when the finger lifts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Lifting or cancelling releases the hold and restarts the full interval.
            playHandler.hold(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            playHandler.hold(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        playHandler.schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending steps are dropped while off screen; onAttachedToWindow schedules again.
        playHandler.removeMessages(PlayHandler.MSG_NEXT);
        super.onDetachedFromWindow();
    }

    /**
     * 自动播放: 开启且页面在窗口中、没有被按住时, 每 interval 毫秒翻一页
     */
    public static class PlayHandler extends Handler {

        public static final int MSG_NEXT = 1;

        /**
         * Weak, so a pending message does not keep the pager alive; once the pager is cleared,
         * messages do nothing.
         */
        public final WeakReference<LoopViewPager> pager;
        public long interval = 4000;
        public boolean autoPlay;
        public boolean held;

        public PlayHandler(LoopViewPager pager) {
            // The main looper makes playNext run on the UI thread.
            super(Looper.getMainLooper());
            this.pager = new WeakReference<>(pager);
        }

        public void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            schedule();
        }

        public void hold(boolean held) {
            this.held = held;
            schedule();
        }

        /**
         * Restarts the countdown, or stops it when playing is not allowed now.
         */
        public void schedule() {
            // Removing first keeps at most one countdown pending, however often this is called.
            removeMessages(MSG_NEXT);
            LoopViewPager view = pager.get();
            if (autoPlay && !held && view != null && view.isAttachedToWindow()) {
                sendEmptyMessageDelayed(MSG_NEXT, interval);
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            LoopViewPager view = pager.get();
            if (msg.what != MSG_NEXT || view == null) {
                return;
            }
            view.playNext();
            // Each step schedules the next, so playing goes on until held, detached or switched
            // off.
            schedule();
        }
    }
}
