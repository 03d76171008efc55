package net.lucode.hackware.magicindicator.abs;

/**
 * Stand-in for the MagicIndicator library (not on Maven Central): what a MagicIndicator shows.
 * It gets the pager's page events.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
