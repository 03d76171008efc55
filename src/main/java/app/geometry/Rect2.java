/*
 * Holds an outer and an inner integer rectangle as public edges, and derives widths, heights and
 * the outer center from them.
 */
package app.geometry;

public class Rect2 {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public int innerLeft;
    public int innerTop;
    public int innerRight;
    public int innerBottom;

    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }

    public int innerWidth() {
        return innerRight - innerLeft;
    }

    public int innerHeight() {
        return innerBottom - innerTop;
    }

    /**
     * Integer division truncates; for example, left 0 and right 5 give centerX 2.
     */
    public int centerX() {
        return left + width() / 2;
    }

    public int centerY() {
        return top + height() / 2;
    }
}
