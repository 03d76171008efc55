/*
 * Builds compact MagicIndicator tab titles at 13 sp and a rounded line indicator from a list of
 * strings. While the pager scrolls, the selected title zooms slightly and returns to normal size,
 * and it is drawn bold in dark gray while selected. Taps are forwarded by index to an optional
 * listener; this adapter does not switch pages itself.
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

public class SmallZoomTitleAdapter extends CommonNavigatorAdapter {

    public interface OnSmallTitleClickListener {
        void onTitleSelected(int index);
    }

    public List<String> titles;
    public OnSmallTitleClickListener listener;
    /**
     * Scale of a fully selected title: 1.05 makes it 5% larger.
     */
    public float scaleFactor = 1.05f;

    public SmallZoomTitleAdapter(List<String> titles, OnSmallTitleClickListener listener) {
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
        indicator.setMode(1);
        // No line height is set here, so the radius is half the indicator's default height.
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
                // Moves linearly from 1.0 to scaleFactor; at enterPercent 0.5 with 1.05 the scale
                // is 1.025.
                float scale = 1.0f + (scaleFactor - 1.0f) * enterPercent;
                setScaleX(scale);
                setScaleY(scale);
            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                super.onLeave(index, totalCount, leavePercent, leftToRight);
                // The reverse of onEnter: leavePercent 0 keeps 1.05 and leavePercent 1 returns to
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
        title.setNormalColor(Color.GRAY);
        title.setSelectedColor(Color.DKGRAY);
        title.setTextSize(13);
        title.setText(titles.get(index));
        // With no listener set, taps do nothing; index is the position captured when the view was
        // built.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onTitleSelected(index);
                }
            }
        });
        return title;
    }

    public List<String> getTitles() {
        return titles;
    }
}
