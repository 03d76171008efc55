/*
 * Packs status page arguments into a Bundle returned by toBundle. It holds either a text with an
 * int value, or a type, background, icon and text. Every other factory forwards to one of the two
 * create methods, so they differ only in name. The two-argument ones named for a type and
 * background store the type under KEY_TEXT and the background under KEY_VALUE.
 */
package status;

import android.os.Bundle;

/**
 * 状态页参数: 注册状态时为 (状态, 背景色) 或 (状态, 背景色, 图标, 文字),
 * 显示状态时为 (文字, 图标)
 */
public class StatusArgs implements StatusEntry {

    public static final String KEY_TEXT = "text";
    public static final String KEY_VALUE = "value";
    public static final String KEY_TYPE = "type";
    public static final String KEY_BACKGROUND = "bg";
    public static final String KEY_ICON = "icon";

    /**
     * Filled by the factories; toBundle returns this same Bundle, so changes a caller makes to it
     * stay in this object.
     */
    private final Bundle args = new Bundle();

    @Override
    public Bundle toBundle() {
        return args;
    }

    /**
     * Sets only KEY_TEXT and KEY_VALUE; a reader gets the Bundle defaults for type, background and
     * icon.
     */
    public static StatusArgs create(String text, int value) {
        StatusArgs args = new StatusArgs();
        args.args.putString(KEY_TEXT, text);
        args.args.putInt(KEY_VALUE, value);
        return args;
    }

    /**
     * Sets type, background, icon and text; KEY_VALUE is not set.
     */
    public static StatusArgs create(String type, int background, int icon, String text) {
        StatusArgs args = new StatusArgs();
        args.args.putString(KEY_TYPE, type);
        args.args.putInt(KEY_BACKGROUND, background);
        args.args.putInt(KEY_ICON, icon);
        args.args.putString(KEY_TEXT, text);
        return args;
    }

    public static StatusArgs of(String text, int value) {
        return create(text, value);
    }

    public static StatusArgs ofBackground(String type, int background) {
        // Type lands under KEY_TEXT and background under KEY_VALUE, as in create(text, value).
        return create(type, background);
    }

    public static StatusArgs ofColor(String type, int background) {
        return create(type, background);
    }

    public static StatusArgs ofKey(String type, int background) {
        return create(type, background);
    }

    public static StatusArgs ofType(String type, int background) {
        return create(type, background);
    }

    public static StatusArgs withColor(String type, int background) {
        return create(type, background);
    }

    public static StatusArgs ofMessage(String text, int icon) {
        // The icon is stored under KEY_VALUE, not KEY_ICON.
        return create(text, icon);
    }

    public static StatusArgs ofMessage(String type, int background, int icon, String text) {
        return create(type, background, icon, text);
    }

    public static StatusArgs ofTypeIcon(String type, int background, int icon, String text) {
        return create(type, background, icon, text);
    }

    public static StatusArgs ofText(String text, int icon) {
        // Same as create(text, value): the icon goes under KEY_VALUE.
        return create(text, icon);
    }

    public static StatusArgs withMessage(String text, int icon) {
        return create(text, icon);
    }

    public static StatusArgs createLoading(String text, int icon) {
        // Same as create(text, value); nothing here marks the status as loading.
        return create(text, icon);
    }
}
