/*
 * Builds MagicIndicator tab titles and a rounded line indicator from a list of strings. While the
 * pager scrolls, the selected title grows to scaleFactor and shrinks back, and it is drawn bold
 * while selected. Taps are forwarded by index to an optional listener; this adapter does not
 * switch pages itself.
 */
package ui.navigator;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import cn.quavatro.ui.R;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class LargeZoomTitleAdapter extends CommonNavigatorAdapter {

    public interface OnLargeTitleClickListener {
        void onTitleSelected(int index);
    }

    public List<String> titles;
    public OnLargeTitleClickListener listener;
    /**
     * Scale of a fully selected title: 1.18 makes it 18% larger.
     */
    public float scaleFactor = 1.18f;

    public LargeZoomTitleAdapter(List<String> titles, OnLargeTitleClickListener listener) {
        this.titles = titles;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null title list gives no tabs instead of failing.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setLineHeight(UIUtil.dip2px(context, 4.0D));
        // A radius of half the line height gives fully rounded ends: a 4 dp line gets a 2 dp
        // radius.
        indicator.setRoundRadius(indicator.getLineHeight() / 2);
        indicator.setColors(context.getResources().getColor(R.color.colorAccent));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context) {

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                super.onEnter(index, totalCount, enterPercent, leftToRight);
                // Moves linearly from 1.0 to scaleFactor; at enterPercent 0.5 with 1.18 the scale
                // is 1.09.
                float scale = 1.0f + (scaleFactor - 1.0f) * enterPercent;
                setScaleX(scale);
                setScaleY(scale);
            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                super.onLeave(index, totalCount, leavePercent, leftToRight);
                // The reverse of onEnter: leavePercent 0 keeps 1.18 and leavePercent 1 returns to
                // 1.0.
                float scale = scaleFactor - (scaleFactor - 1.0f) * leavePercent;
                setScaleX(scale);
                setScaleY(scale);
            }

            @Override
            public void onSelected(int index, int totalCount) {
                // Selection is marked by bolding the paint, with the same font.
                getPaint().setFakeBoldText(true);
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                getPaint().setFakeBoldText(false);
            }
        };
        title.setNormalColor(Color.DKGRAY);
        title.setSelectedColor(Color.BLACK);
        title.setTextSize(16);
        title.setText(titles.get(index));
        // index is the position captured when the view was built, so a click reports that tab.
        title.setOnClickListener(v -> onTitleClick(index,v));
        return title;
    }

    public List<String> getTitles() {
        return titles;
    }

    /**
     * With no listener set, taps do nothing.
     */
    public final void onTitleClick(int index, View v) {
        if(listener != null) {
            listener.onTitleSelected(index);
        }
    }
}
