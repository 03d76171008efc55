/*
 * A mutable holder of floating window settings. It starts with a phone-type window, top-left
 * gravity, wrap-content width and height, layer 1, padding 8, zero offsets and focus enabled. The
 * fields are public and can be set directly, or changed through setters that return this so calls
 * can be chained.
 */
package app.option;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

public class WindowParams {

    /**
     * TYPE_PHONE is the default window type. Callers that need another type must set it
     * themselves.
     */
    public int windowType = WindowManager.LayoutParams.TYPE_PHONE;
    public int gravity = Gravity.LEFT | Gravity.TOP;
    public int layer = 1;
    public int padding = 8;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Both offsets default to 0 because no value is given.
     */
    public int offsetX;
    public int offsetY;
    public boolean focusable = true;

    public int getPadding() {
        return padding;
    }

    public int getLayer() {
        return layer;
    }

    public int getGravity() {
        return gravity;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getWindowType() {
        return windowType;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public boolean isFocusable() {
        return focusable;
    }

    /**
     * Each setter returns this, for example new WindowParams().setWidth(w).setOffsetX(x).
     */
    public WindowParams setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    public WindowParams setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public WindowParams setLayer(int layer) {
        this.layer = layer;
        return this;
    }

    public WindowParams setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public WindowParams setHeight(int height) {
        this.height = height;
        return this;
    }

    public WindowParams setWidth(int width) {
        this.width = width;
        return this;
    }

    public WindowParams setWindowType(int windowType) {
        this.windowType = windowType;
        return this;
    }

    public WindowParams setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public WindowParams setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }
}
