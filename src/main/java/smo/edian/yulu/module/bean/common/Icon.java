/*
 * Holds an image reference as a url plus width, height and type. setUrl accepts either a plain URL
 * string or a JSON object string; for JSON it fills url, w and h from the "url", "w" and "h" keys.
 * getUrl repeats that parsing whenever the stored url still starts with "{".
 */
package smo.edian.yulu.module.bean.common;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Icon implements Serializable {

    private String url;
    private int w;
    private int h;
    private int type;

    public Icon() {
    }

    public Icon(String url) {
        setUrl(url);
    }

    /**
     * Stores url as given without parsing; getUrl parses it later if it is JSON text.
     */
    public Icon(String url, int w, int h, int type) {
        this.url = url;
        this.w = w;
        this.h = h;
        this.type = type;
    }

    public int getH() {
        return h;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        // Covers a url that arrived as JSON without going through setUrl. If parsing fails, the
        // JSON text stays and is parsed again on the next call.
        if (url != null && url.startsWith("{")) {
            setUrl(url);
        }
        return url;
    }

    public int getW() {
        return w;
    }

    /**
     * Goes through getUrl, so a JSON-form url is parsed before the emptiness check.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(getUrl());
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Requires a non-null url, since startsWith on null throws NullPointerException.
     */
    public void setUrl(String url) {
        if (url.startsWith("http")) {
            this.url = url;
        } else if (url.startsWith("{")) {
            try {
                JSONObject jsonObject = new JSONObject(url);
                // A missing "url" key gives an empty string, and missing "w" or "h" keys give 0;
                // type is not changed.
                this.url = jsonObject.optString("url", "");
                this.w = jsonObject.optInt("w");
                this.h = jsonObject.optInt("h");
            } catch (JSONException e) {
                // On malformed JSON, url, w and h keep their previous values.
                e.printStackTrace();
            }
        } else {
            this.url = url;
        }
    }

    public void setW(int w) {
        this.w = w;
    }

    @Override
    public String toString() {
        // type is not included in the text.
        return "Icon{" +
                "url='" + url + '\'' +
                ", w=" + w +
                ", h=" + h +
                '}';
    }
}
