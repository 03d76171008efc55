/*
 * Detects taps and long presses on list items from the raw touch stream and reports them to an
 * ItemClickListener with the child view, its ViewHolder, adapter position and raw screen
 * coordinates. onTouchEvent records where and when the finger went down. A move event marks the
 * gesture as moved once it drifts more than 10 pixels, and it fires onLongClick after 600 ms
 * without movement. On up, onItemClick fires if the finger stayed within 10 pixels and no long
 * click was consumed. Every event still reaches RecyclerView, so scrolling keeps working.
 */
package smo.edian.yulu.ui.template.base;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface ItemClickListener {

        void onItemClick(RecyclerView parent, View view, ViewHolder holder, int position, float x, float y);

        /**
         * 返回true则拦截点击
         */
        boolean onLongClick(RecyclerView parent, View view, ViewHolder holder, int position, float x, float y);
    }

    /**
     * May be null, in which case neither callback is ever made.
     */
    public ItemClickListener itemClickListener;

    public final PointF downPoint = new PointF();
    public long downTime;
    public boolean longClickHandled;
    public boolean longPressed;
    public boolean moved;
    /**
     * Holds the last handled masked action, which is only ever ACTION_DOWN, ACTION_MOVE or
     * ACTION_UP; other actions leave it unchanged.
     */
    public int touchState;


    public ItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downPoint.set(ev.getX(), ev.getY());
                // Each new gesture starts with all flags cleared, so nothing from the previous
                // gesture can suppress or trigger a callback.
                moved = longPressed = longClickHandled = false;
                touchState = MotionEvent.ACTION_DOWN;
                downTime = SystemClock.elapsedRealtime();
            }
            break;
            case MotionEvent.ACTION_UP: {
                // A click is considered only when the up follows the down directly or follows move
                // events that never crossed the 10 pixel threshold.
                if (touchState == MotionEvent.ACTION_DOWN || (!moved && touchState == MotionEvent.ACTION_MOVE)) {
                    // A long press whose handler returned true blocks the click; the up point must
                    // also lie within 10 pixels of the down point on both axes.
                    if (!longClickHandled && itemClickListener != null && Math.abs(ev.getX() - downPoint.x) < 10 && Math.abs(ev.getY() - downPoint.y) < 10) {
                        View view = findChildViewUnder(ev.getX(), ev.getY());
                        if (view != null) {
                            ViewHolder holder = getChildViewHolder(view);
                            // The press must last more than 10 ms and less than 6000 ms, so a 5 ms
                            // touch or a 7 second hold gives no click.
                            if (ev.getEventTime() - ev.getDownTime() < 6000 && ev.getEventTime() - ev.getDownTime() > 10) {
                                itemClickListener.onItemClick(this, view, holder, holder.getAdapterPosition(), ev.getRawX(), ev.getRawY());
                            }
                        }
                    }
                    moved = false;
                }
                touchState = MotionEvent.ACTION_UP;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (!moved) {
                    // Once set, moved stays true until the next ACTION_DOWN, even if the finger
                    // returns to the start point.
                    moved = Math.abs(ev.getX() - downPoint.x) > 10 || Math.abs(ev.getY() - downPoint.y) > 10;
                }
                // The long press is only checked while move events arrive, and longPressed limits
                // it to once per gesture; a finger held with no move events never triggers it.
                if (!longPressed && itemClickListener != null && !moved && SystemClock.elapsedRealtime() - downTime > 600L) {
                    longPressed = true;
                    View child = findChildViewUnder(ev.getX(), ev.getY());
                    if (child != null) {
                        ViewHolder holder = getChildViewHolder(child);
                        // The handler's return value decides whether the following up may still
                        // produce a click.
                        longClickHandled = itemClickListener.onLongClick(this, child, holder, holder.getAdapterPosition(), ev.getRawX(), ev.getRawY());
                    }
                }
                touchState = MotionEvent.ACTION_MOVE;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
