package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * Stand-in for the MagicIndicator library (not on Maven Central): where one title sits in the
 * navigator, in pixels. content* bound the title's text; they equal left/right for a title that
 * is not a TextView.
 */
public class PositionData {

    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentRight;

    public int centerX() {
        return left + (right - left) / 2;
    }
}
