/*
 * Settles who owns a touch gesture between this collapsing toolbar and its parent. On a press it
 * stops the parent from intercepting and saves the starting point. During a move it keeps mostly
 * horizontal drags for its own children and hands mostly vertical ones back to the parent. Release
 * or cancel gives interception back to the parent.
 */
package cn.quavatro.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class CollapsingScrollToolbarLayout extends CollapsingToolbarLayout {

    public CollapsingScrollToolbarLayout(@NonNull Context context) {
        super(context);
    }

    public CollapsingScrollToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingScrollToolbarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Start point of the current gesture, in this view's coordinates, used as the origin for the
     * direction test on each move.
     */
    public float downX;
    public float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                //如果是down事件，需要禁止父view对touch事件的拦截，以获取所有touch事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            //ACTION_UP/CANCEL下需要解除父view的touch事件拦截
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                //还在move中时，移动方向
                if (Math.abs(event.getX() - downX) > Math.abs(event.getY() - downY)) {
                    //左右移动，需要子view消耗事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // The event is always passed on to normal dispatch; the code above only changes whether
        // the parent may intercept.
        return super.dispatchTouchEvent(event);
    }
}
