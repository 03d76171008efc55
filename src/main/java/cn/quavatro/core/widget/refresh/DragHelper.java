package cn.quavatro.core.widget.refresh;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ListViewCompat;

/**
 *Determine and/or report finger dragging
 */
public class DragHelper {

    public final int touchSlop;//Finger could still move this amount before the drag starts
    /**
     * Reported pull is finger travel times this rate: 100 px of travel at 0.66 gives 66 px.
     * setDragRate keeps it between 0.1 and 1.0.
     */
    public float dragRate = 0.66f;


    public boolean enabled = true;
    public boolean dragging;
    public final DragCallback callback;
    public final PointF dragStartPoint = new PointF();
    public final PointF downPoint = new PointF();

    public DragHelper(Context context, DragCallback cb) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        callback = cb;
    }

    public float getDragRate() {
        return dragRate;
    }

    /**
     * A pull may start only when the target cannot scroll further up (direction -1), so dragging
     * begins only at the top of the content.
     */
    public final boolean canDrag(View originScrollView, View targetView, MotionEvent ev){
        return callback != null  && originScrollView.isEnabled() && enabled && !canScroll(targetView, -1 );
    }


    /**
     * A null view counts as not scrollable, so a missing target never blocks a pull.
     */
    public boolean canScroll(View view, int direction) {
        if (view == null) {
            return false;
        }
        if (view instanceof ListView) {
            return ListViewCompat.canScrollList((ListView) view, direction);
        } else {
            return view.canScrollVertically(direction);
        }
    }


    public void stopDragging() {
        dragging = false;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean onInterceptTouchEvent(View originScrollView, View targetView,MotionEvent event,float footHeight) {
        if (!canDrag(originScrollView,targetView,event)) {
            return false;
        }
        int i = event.getActionMasked();
        switch (i) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                // The start point is moved up by footHeight / dragRate so the scaled distance
                // already includes footHeight. With footHeight 66 and rate 0.66 it moves up 100
                // px.
                dragStartPoint.set(event.getX(), event.getY() - footHeight/dragRate);
                downPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event.getY(),footHeight);
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging=false;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            default:
                break;
        }
        // Intercepts only once movement past the slop has become a drag, so taps still reach the
        // child.
        return dragging;
    }

    public boolean onTouchEvent(View originScrollView, View targetView, MotionEvent event,float footHeight) {
        if (!canDrag(originScrollView,targetView,event)) {
            return false;
        }
        int i = event.getActionMasked();
        switch (i) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                checkStartDrag(y,footHeight);
                // Worked out on every move but reported only while dragging.
                float distance = (y - dragStartPoint.y) * dragRate;
                if (dragging) {
                    // Moving back above the start point ends the drag. It reports zero pull and
                    // hands the events back to the child.
                    if (distance < 0) {
                        dragging = false;
                        callback.onPull(event.getX(), 0);
                        return false;
                    }
                    // Stops ancestors from taking the gesture while the pull is active.
                    originScrollView.getParent().requestDisallowInterceptTouchEvent(true);
                    callback.onPull(event.getX(), distance);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    callback.onRelease(event.getX(), (event.getY() - dragStartPoint.y) * dragRate);
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                return false;
            default:
                break;
        }
        return true;
    }

    public boolean onStartNestedScroll(View originScrollView, View targetView, boolean isAtBottom, boolean isNestedScrollCheck) {
        if (targetView != null && ViewCompat.isNestedScrollingEnabled(targetView)) {

        }
        return true;
    }

    public void setDragRate(float rate){
        // Clamped to [0.1, 1.0]. The 0.1 floor keeps footHeight / dragRate finite.
        rate = Math.max(Math.min(1.0f,rate),0.1f);
        dragRate = rate;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Only downward travel past touchSlop starts a drag. The start point is then reset so the
     * distance begins at footHeight instead of jumping by the slop.
     */
    public final void checkStartDrag( float y,float footHeight) {
        if (dragging) {
            return;
        }
        if (y - downPoint.y > touchSlop && !dragging) {
            dragStartPoint.y = y - footHeight /dragRate;
            dragging = true;
        }
    }

    public interface DragCallback {
        void onPull(float percentX,float dragPercentY);

        void onRelease(float percentX, float dragPercentY);
    }
}
