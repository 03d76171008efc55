package outline;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 圆角裁剪轮廓: 按给定区域和圆角半径生成轮廓, 配合 setClipToOutline(true) 裁剪子视图
 */
public class ClipOutlineProvider extends ViewOutlineProvider {

    public final float radius;
    public final Rect bounds;

    /**
     * The rect is copied, so later changes to the caller's rect do not move the outline.
     */
    public ClipOutlineProvider(float radius, Rect bounds) {
        this.radius = radius;
        this.bounds = new Rect(bounds);
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(bounds, radius);
    }
}
