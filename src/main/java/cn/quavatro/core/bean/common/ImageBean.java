/*
 * Describes one image from a JSON response: an icon address, an optional url, and a pixel width
 * and height where -1 means unknown. It is built from a JSON string through get or from
 * constructors, and every constructor that takes a string stores its first string as the icon.
 * getIcon adds https to addresses that start with "//", and validity depends only on the icon
 * being non-empty.
 */
package cn.quavatro.core.bean.common;

import android.net.Uri;
import android.text.TextUtils;

import cn.quavatro.core.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回结构：
     "image": [
         {
         "icon": "...",
         "url": "...",
         "w": 675,
         "h": 900
         }
     ]
 */
public class ImageBean extends BaseBean {

    private static final long serialVersionUID = -1809530018943988492L;

    private String url;
    private String icon;
    private int h = -1;
    private int w = -1;

    public ImageBean() {
    }

    public ImageBean(String icon) {
        this.icon = icon;
    }

    /**
     * Missing keys fall back to "" and -1; if the string is not valid JSON, the bean comes back
     * with icon and url null and w and h -1.
     */
    public static ImageBean get(String jsonStr) {
        ImageBean bean = new ImageBean();
        try {
            JSONObject obj = new JSONObject(jsonStr);
            bean.setIcon(obj.optString("icon", ""));
            bean.setUrl(obj.optString("url", ""));
            bean.setW(obj.optInt("w", -1));
            bean.setH(obj.optInt("h", -1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public ImageBean(String url, int width, int height) {
        this.icon = url;
        this.h = height;
        this.w = width;
    }

    public ImageBean(String url, String path, int width, int height) {
        this.icon = url;
        this.url = path;
        this.h = height;
        this.w = width;
    }

    public float getAspectRatio(){
        // Both sides must be greater than 1, otherwise the result is -1; for example w 675 and h
        // 900 give 675/900 = 0.75.
        return this.h>1 && this.w > 1 ? ( ((float)this.w) / ((float) this.h)) : -1f;
    }

    public int getH() {
        return h;
    }

    public String getIcon() {
        // The field itself is rewritten with the "https:" prefix, so later reads of it, including
        // getIconUri, see the prefixed form.
        if (icon != null && icon.startsWith("//")) {
            icon = "https:" + icon;
        }
        return icon == null ? "" : icon;
    }

    public Uri getIconUri() {
        // This reads the raw field, so a "//" address has the https prefix only if getIcon ran
        // first.
        if (icon == null || icon.isEmpty()) {
            return null;
        }
        return Uri.parse(icon);
    }

    public String getUrl() {
        return url;
    }

    public int getW() {
        return w;
    }

    public boolean isGif() {
        // Case-insensitive substring test, so ".GIF" anywhere in the address counts, not only at
        // the end.
        return icon==null ? false : icon.toLowerCase().contains(".gif");
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(icon);
    }

    public void setH(int height) {
        this.h = height;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setW(int width) {
        this.w = width;
    }

}
