/*
 * A frame layout that can force its height from its width using a width-to-height ratio, read from
 * the sv_scale XML attribute or set in code. A ratio of zero or below, including the default -1,
 * leaves measuring to FrameLayout unchanged.
 */
package cn.quavatro.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import smo.edian.yulu.R;

public class ScaleFrameLayout extends FrameLayout {
    /**
     * Width divided by height; -1 means no ratio and is also the value when the XML attribute is
     * absent.
     */
    public float scale = -1;

    public ScaleFrameLayout(@NonNull Context context) {
        super(context);
        readAttributes(context,null);
    }

    public ScaleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
    }

    public ScaleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context,attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // With no attribute set, as from the one-argument constructor, scale keeps its -1 default.
        if(attrs!=null){
            TypedArray arrays = context.obtainStyledAttributes(attrs,R.styleable.ScaleView);
            this.scale = arrays.getFloat(R.styleable.ScaleView_sv_scale,-1f);
            // The TypedArray must be recycled once its values have been read.
            arrays.recycle();
        }
    }

    public float getScale() {
        return scale;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // a positive scale fixes the height to width / scale
        if(this.scale>0f){
            // Only the size of the incoming width spec is used and its mode is dropped. Example: w
            // = 300 with scale 1.5 gives an exact height of 200; w = 100 with scale 3 truncates to
            // 33.
            int w = View.MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(w,View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int)(w/this.scale),View.MeasureSpec.EXACTLY));
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Takes effect on the next measure pass, because no layout is requested here.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }
}
