/*
 * Draws one dot per page, plus a rounded bar over the selected dot that stretches toward the next
 * dot and then pulls in from behind as the pager scrolls. It learns the scroll position by
 * listening to a ViewPager set through setViewPager. setPageCount decides how many dots exist, and
 * each scroll callback maps the pager position onto them modulo that count.
 */
package cn.quavatro.core.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 页码指示器: 每页一个圆点, 选中点在翻页时先向下一个点拉长、再从后面收回, 像一条蠕动的虫.
 * 页码按 ViewPager 的页号对页数取余, 因此也能跟随循环轮播
 */
public class WormIndicatorView extends View implements ViewPager.OnPageChangeListener {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public final float dotSize;
    public final float spacing;
    public int normalColor = 0x80FFFFFF;
    public int selectedColor = Color.WHITE;
    public int pageCount;
    public int current;
    public float offset;
    public ViewPager viewPager;

    public WormIndicatorView(Context context) {
        this(context, null);
    }

    public WormIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WormIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Dots and gaps are 6dp each, converted to pixels once here.
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 6 * density;
        spacing = 6 * density;
    }

    /**
     * Follows the pager's scrolling from now on; a pager set earlier is no longer followed.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
        }
    }

    public void setPageCount(int count, int current) {
        this.pageCount = Math.max(0, count);
        // The start page wraps into range: with 4 pages a start of 6 becomes 2, and a negative
        // start becomes 0.
        this.current = count > 0 ? Math.max(0, current) % count : 0;
        this.offset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 3 pages and 6px dots and gaps the content is 3*6 + 2*6 = 30px wide, plus padding.
        int width = (int) (pageCount * dotSize + Math.max(0, pageCount - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) dotSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount < 2) {
            return;
        }
        float step = dotSize + spacing;
        // The row of dots is centred in whatever size the parent gave the view.
        float left = (getWidth() - (pageCount * dotSize + (pageCount - 1) * spacing)) / 2f;
        float top = (getHeight() - dotSize) / 2f;
        float radius = dotSize / 2f;
        paint.setColor(normalColor);
        for (int i = 0; i < pageCount; i++) {
            float cx = left + i * step + radius;
            canvas.drawCircle(cx, top + radius, radius, paint);
        }
        // The head moves to the next dot during the first half of the swipe and the tail follows
        // in the second half. From the last dot to the first the worm jumps at half way.
        int next = (current + 1) % pageCount;
        float start = left + current * step;
        float end;
        if (next > current) {
            // Offset is doubled so that each half of the swipe moves one end a full step. At 0.25
            // the head has moved half a step and the tail none. At 0.75 the head has moved a full
            // step and the tail half a step.
            float head = Math.min(1f, offset * 2f) * step;
            float tail = Math.max(0f, offset * 2f - 1f) * step;
            end = start + head + dotSize;
            start = start + tail;
        } else {
            if (offset >= 0.5f) {
                start = left + next * step;
            }
            end = start + dotSize;
        }
        rect.set(start, top, end, top + dotSize);
        paint.setColor(selectedColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageCount < 1) {
            return;
        }
        // Looping pagers report large positions; the remainder picks the dot, and offset is the
        // fraction toward the following page.
        current = position % pageCount;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
