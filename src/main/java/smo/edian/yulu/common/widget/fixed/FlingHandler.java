/*
 * Turns touch input into an absolute offset inside a range. Each move adds the finger's vertical
 * travel to the current offset, clamps the result to the range from setRange and reports it to the
 * ScrollListener. A fast enough release starts a Scroller fling, which handleMessage then steps
 * through. Any new touch event, or cancelFling, removes pending steps and so stops a fling.
 */
package smo.edian.yulu.common.widget.fixed;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.annotation.NonNull;

import app.AppContext;

/**
 * Turns vertical drags into a clamped absolute offset and runs flings by re-posting MSG_FLING,
 * one step a frame, until the scroller stops.
 */
public class FlingHandler extends Handler {
    public static final int MSG_FLING = 1;
    public static final long FLING_STEP_DELAY = 16;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;
    public Scroller scroller;
    public VelocityTracker velocityTracker;
    public int maxOffset;
    public int minOffset;
    /**
     * The last offset reported, which is also where a fling starts on release.
     */
    public int lastOffset;
    public float lastTouchY;
    public ScrollListener listener;

    public FlingHandler(ScrollListener listener) {
        this(null, listener);
    }

    public FlingHandler(Scroller scroller, ScrollListener listener) {
        super();
        this.scroller = scroller;
        this.listener = listener;
        this.maxFlingVelocity = ViewConfiguration.get(AppContext.getContext()).getScaledMaximumFlingVelocity();
        this.minFlingVelocity = ViewConfiguration.get(AppContext.getContext()).getScaledMinimumFlingVelocity();
    }

    public void cancelFling() {
        removeMessages(MSG_FLING);
    }

    public void onTouchEvent(MotionEvent event, int current) {
        removeMessages(MSG_FLING);
        // act gates velocity tracking and flinging; moves still apply whenever the range is
        // non-empty, even without a scroller.
        boolean act = this.scroller != null && this.maxOffset > this.minOffset;
        if (act) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a current value of 740 and a finger moving 30px down give 770 before
                // clamping; moving up lowers the offset.
                int offset = (int) (event.getY() - lastTouchY);
                lastTouchY = event.getY();
                if (Math.abs(offset) > 0 && this.maxOffset > this.minOffset) {
                    offset = offset + current;
                    offset = Math.min(this.maxOffset, Math.max(this.minOffset, offset));
                    lastOffset = offset;
                    if (offset != current && listener != null) {
                        listener.onScrolled(current, offset);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (act) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // Velocity is in pixels per second, capped at the system maximum and then
                    // scaled; 5000 becomes 1800, which must still exceed the minimum fling
                    // velocity.
                    int velocity = (int) (velocityTracker.getYVelocity() * .36f);
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, lastOffset, 0, velocity, 0, 0, this.minOffset, this.maxOffset);
                        sendEmptyMessageDelayed(MSG_FLING, FLING_STEP_DELAY);
                    }
                }
                if (velocityTracker != null) {
                    // Recycled on every release and obtained again by the next event that passes
                    // the act check.
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
    }

    /**
     * A range whose max is not above its min disables both dragging and flinging.
     */
    public void setRange(int max, int min) {
        this.minOffset = min;
        this.maxOffset = max;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg.what == MSG_FLING && scroller != null && !scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                final int offset = scroller.getCurrY();
                // A step is reported, and another scheduled, only while the offset is strictly
                // inside the range and has changed; otherwise no message is posted and the fling
                // ends.
                if (offset > this.minOffset && offset < this.maxOffset && lastOffset != offset) {
                    if (listener != null) {
                        listener.onScrolled(lastOffset, offset);
                    }
                    lastOffset = offset;
                    // Removing first keeps at most one step in the queue.
                    removeMessages(MSG_FLING);
                    sendEmptyMessageDelayed(MSG_FLING, FLING_STEP_DELAY);
                }
            }
        }
    }

    public interface ScrollListener {
        /**
         * Both values are absolute offsets: the previous one and the new one.
         */
        void onScrolled(int last, int cur);
    }
}
