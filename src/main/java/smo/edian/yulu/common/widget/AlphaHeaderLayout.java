package smo.edian.yulu.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 渐显标题栏: setAlpha 只改变背景的透明度, 子视图保持可见, 并把新的透明度通知监听者,
 * 由监听者调整返回键等子视图. 透明度通常由 HeaderTitleBehavior 随列表滚动设置
 */
public class AlphaHeaderLayout extends FrameLayout {

    public interface AlphaListener {
        void onAlphaChanged(float alpha);
    }

    public AlphaListener listener;
    /**
     * The last value given to setAlpha; the view itself stays opaque.
     */
    public float headerAlpha = 1f;

    public AlphaHeaderLayout(@NonNull Context context) {
        super(context);
    }

    public AlphaHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(AlphaListener listener) {
        this.listener = listener;
    }

    /**
     * The value is clamped to 0..1 before it is applied and reported.
     */
    @Override
    public void setAlpha(float alpha) {
        headerAlpha = Math.max(0f, Math.min(1f, alpha));
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha((int) (255 * headerAlpha));
        }
        if (listener != null) {
            listener.onAlphaChanged(headerAlpha);
        }
    }
}
