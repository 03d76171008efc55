/*
 * Lays out the adapter's titles and indicator only inside setAdapter and registers no observer on
 * the adapter, so a changed count or title set shows only after setAdapter is called again; the
 * library's navigator instead rebuilds itself when its adapter calls notifyDataSetChanged.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the MagicIndicator library (not on Maven Central): a scrollable row of the
 * adapter's titles with its indicator drawn beneath them. Page scrolls become onEnter/onLeave on
 * the two titles involved, page selection becomes onSelected/onDeselected, and the row scrolls to
 * keep the current title in the middle.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private static final int SCROLL_STATE_IDLE = 0;

    private final HorizontalScrollView scrollView;
    private final FrameLayout content;
    private final LinearLayout titleContainer;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private final List<PositionData> positions = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    /**
     * How far each title is entered, 0 to 1; -1 before the first dispatch.
     */
    private float[] enterPercents = new float[0];
    private int currentIndex;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * Page position plus offset of the last scroll.
     */
    private float scrollPosition;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        titleContainer.removeAllViews();
        titles.clear();
        positions.clear();
        if (indicator instanceof View) {
            content.removeView((View) indicator);
        }
        indicator = null;
        if (adapter == null) {
            enterPercents = new float[0];
            return;
        }
        Context context = getContext();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            titles.add(title);
            if (title instanceof View) {
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            // below the titles
            content.addView((View) indicator, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        enterPercents = new float[count];
        Arrays.fill(enterPercents, -1f);
        if (currentIndex >= count) {
            currentIndex = 0;
        }
        scrollPosition = currentIndex;
        dispatchSelected(currentIndex);
        dispatchScroll(currentIndex, 0f, true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        positions.clear();
        for (IPagerTitleView title : titles) {
            positions.add(positionOf(title));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
            int position = (int) scrollPosition;
            indicator.onPageScrolled(position, scrollPosition - position, 0);
        }
        scrollToTitle((int) scrollPosition, scrollPosition - (int) scrollPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) {
            return;
        }
        float now = position + positionOffset;
        boolean leftToRight = now >= scrollPosition;
        scrollPosition = now;
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        dispatchScroll(position, positionOffset, leftToRight);
        scrollToTitle(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter == null) {
            return;
        }
        int previous = currentIndex;
        currentIndex = position;
        dispatchSelected(position);
        if (scrollState == SCROLL_STATE_IDLE) {
            // a jump without scrolling: move straight to the new page
            scrollPosition = position;
            if (indicator != null) {
                indicator.onPageScrolled(position, 0f, 0);
            }
            dispatchScroll(position, 0f, position >= previous);
            scrollToTitle(position, 0f);
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private void dispatchSelected(int position) {
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titles.get(i);
            if (title == null) {
                continue;
            }
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    /**
     * Between page position and the next one: the title at position is (1 - offset) entered, the
     * next one offset entered, every other title left.
     */
    private void dispatchScroll(int position, float offset, boolean leftToRight) {
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            float percent = i == position ? 1f - offset : (i == position + 1 ? offset : 0f);
            IPagerTitleView title = titles.get(i);
            float old = enterPercents[i];
            if (title == null || old == percent) {
                continue;
            }
            enterPercents[i] = percent;
            if (percent > old) {
                title.onEnter(i, count, percent, leftToRight);
            } else {
                title.onLeave(i, count, 1f - percent, leftToRight);
            }
        }
    }

    private void scrollToTitle(int position, float offset) {
        if (positions.isEmpty() || position < 0) {
            return;
        }
        PositionData current = positions.get(Math.min(position, positions.size() - 1));
        PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
        float center = current.centerX() + (next.centerX() - current.centerX()) * offset;
        scrollView.scrollTo((int) (center - scrollView.getWidth() / 2f), 0);
    }

    private static PositionData positionOf(IPagerTitleView title) {
        PositionData data = new PositionData();
        if (!(title instanceof View)) {
            return data;
        }
        View view = (View) title;
        data.left = view.getLeft();
        data.top = view.getTop();
        data.right = view.getRight();
        data.bottom = view.getBottom();
        data.contentLeft = data.left;
        data.contentRight = data.right;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            float textWidth = text.getPaint().measureText(text.getText().toString());
            int inset = (int) ((view.getWidth() - textWidth) / 2);
            if (inset > 0) {
                data.contentLeft = data.left + inset;
                data.contentRight = data.right - inset;
            }
        }
        return data;
    }
}
