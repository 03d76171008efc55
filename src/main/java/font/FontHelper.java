/*
 * Loads typefaces from the app's assets by name and applies them to TextViews, caching each loaded
 * Typeface in a map so each font file is read only once. All the public apply variants end in
 * applyFont, which asks the synchronized getTypeface for the typeface. The shared instance is
 * created on the first getInstance call.
 */
package font;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import app.AppContext;

import java.util.HashMap;
import java.util.Map;

import logging.ErrorReporter;

/**
 * 图标字体: 按名称加载 assets 下的 "名称.ttf" 并设置给 TextView, 加载过的字体缓存复用
 */
public class FontHelper {

    public static FontHelper instance;

    public final Map<String, Typeface> typefaces = new HashMap<>();

    public static FontHelper getInstance() {
        if (instance == null) {
            instance = new FontHelper();
        }
        return instance;
    }

    /**
     * 字体加载失败时 TextView 保持原字体
     */
    public void applyFont(TextView view, String fontName) {
        if (view == null || TextUtils.isEmpty(fontName)) {
            return;
        }
        Typeface typeface = getTypeface(fontName);
        // A null typeface means loading failed; the view keeps its current typeface.
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    /**
     * The next four methods are aliases that all behave exactly like applyFont.
     */
    public void applyTypeface(TextView view, String fontName) {
        applyFont(view, fontName);
    }

    public void setFont(TextView view, String fontName) {
        applyFont(view, fontName);
    }

    public void setTypeface(TextView view, String fontName) {
        applyFont(view, fontName);
    }

    public void apply(TextView view, String fontName) {
        applyFont(view, fontName);
    }

    public final synchronized Typeface getTypeface(String fontName) {
        Typeface typeface = typefaces.get(fontName);
        // Failures are not cached, so a missing font retries the asset load, and reports the error
        // again, on every call.
        if (typeface == null) {
            try {
                // The file name is the font name plus ".ttf" at the assets root, e.g. "icons"
                // reads "icons.ttf".
                typeface = Typeface.createFromAsset(AppContext.get().getAssets(), fontName + ".ttf");
                typefaces.put(fontName, typeface);
            } catch (Exception e) {
                ErrorReporter.report("字体加载失败", fontName, e);
            }
        }
        return typeface;
    }
}
