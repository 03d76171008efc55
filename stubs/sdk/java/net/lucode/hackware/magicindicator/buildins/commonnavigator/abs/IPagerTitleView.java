package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Stand-in for the MagicIndicator library (not on Maven Central): one title of a CommonNavigator.
 * onSelected/onDeselected come with page selection; onEnter/onLeave follow the scroll, the
 * percent going from 0 to 1 as the title becomes (or stops being) the current one.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
