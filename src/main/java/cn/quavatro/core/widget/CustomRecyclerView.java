/*
 * Detects single taps and long presses on this list's children and reports them to one listener.
 * Each report carries the child view, its view holder, its layout position and the raw screen
 * coordinates. Events reach the GestureDetector from both onInterceptTouchEvent and onTouchEvent,
 * but only while a listener is set. The RecyclerView's own handling still runs afterwards. onDown
 * records the raw press point, and onSingleTapUp compares against it to reject taps that drifted
 * more than 10 pixels.
 */
package cn.quavatro.core.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView implements GestureDetector.OnGestureListener{


    public interface OnItemClickListener
    {

        /**
         * Called for a single tap over a child; x and y are raw screen coordinates, not
         * coordinates relative to this view.
         */
        void onItemClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int position, float x, float y);

        /**
         * The returned value is not read by this view.
         */
        boolean onLongClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int position, float x, float y);
    }

    /**
     * While this is null, both touch hooks skip the detector, so no gesture callbacks fire at all.
     */
    public OnItemClickListener itemClickListener;
    public GestureDetector gestureDetector;
    /**
     * Raw screen coordinates of the latest down event, written by onDown and read by
     * onSingleTapUp.
     */
    public final PointF pressPoint = new PointF();


    /**
     * attrs is accepted but not read; only the detector is built, with this view as its listener.
     */
    private void initGesture(Context context,@Nullable AttributeSet attrs)
    {
        gestureDetector = new GestureDetector(context,this);
    }


    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
        initGesture(context,null);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initGesture(context,attrs);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture(context,attrs);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Raw coordinates are stored so the drift check in onSingleTapUp compares screen
        // positions.
        pressPoint.set(event.getRawX(),event.getRawY());
        // Both touch hooks discard the detector's result, so returning false does not change event
        // routing.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public void onLongPress(MotionEvent event) {
        if(itemClickListener == null){
            return;
        }
        // findChildViewUnder expects coordinates relative to this view, hence getX/getY here; a
        // press on empty space finds no child and fires nothing.
        View view = findChildViewUnder(event.getX(),event.getY());
        if(view!=null)
        {
            RecyclerView.ViewHolder viewHolder = getChildViewHolder(view);
            // Layout position reflects the current layout, which can differ from the adapter
            // position while adapter updates are pending.
            int position = getChildLayoutPosition(view);
            itemClickListener.onLongClick(this,view,viewHolder,position,event.getRawX(),event.getRawY());
        }
    }

    @Override
    public boolean onScroll(MotionEvent event0, MotionEvent event1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event0, MotionEvent event1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if(itemClickListener!=null)
        {
            // The detector's result is ignored, and the event always continues to RecyclerView's
            // own interception logic.
            gestureDetector.onTouchEvent(e);
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if(itemClickListener == null){
            return false;
        }
        // a tap that moved too far from the press point is not a click
        if (Math.abs(event.getRawX() - pressPoint.x) > 10 ||
                Math.abs(event.getRawY() - pressPoint.y) > 10) {
            return false;
        }
        View view = findChildViewUnder(event.getX(),event.getY());
        if(view!=null){
            RecyclerView.ViewHolder viewHolder = getChildViewHolder(view);
            int position = getChildLayoutPosition(view);
            itemClickListener.onItemClick(this,view,viewHolder,position,event.getRawX(),event.getRawY());
        }
        // Returns true even when no child lies under the tap, as long as the tap stayed within the
        // drift limit.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if(itemClickListener!=null)
        {
            gestureDetector.onTouchEvent(e);
        }
        return super.onTouchEvent(e);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
