/*
 * Serializable options for MediaPickerActivity: a query, which alone makes the config valid, an
 * optional all-media title, a preset selection and a signed limit.
 */
package cn.quavatro.imagepicker;

import cn.quavatro.imagepicker.entity.MediaEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaPickerConfig implements Serializable {

    private static final long serialVersionUID = 3347805257717757621L;

    protected String query;
    protected String bucket_name;
    protected int max;
    protected ArrayList<MediaEntity> selects;

    public MediaPickerConfig() {
    }

    public boolean isValid() {
        return query != null;
    }

    /**
     * The sign of max picks the mode: 4 requires four items before done is enabled, while -4
     * allows one to four.
     */
    public boolean isFullSelect() {
        return max > 1;
    }

    /**
     * 0, 1 and -1 all give at most 1, which the activity treats as a single pick.
     */
    public int max() {
        return Math.abs(max);
    }

    public String query() {
        return query;
    }

    public String bucket_name() {
        return bucket_name;
    }

    public ArrayList<MediaEntity> selects() {
        return selects;
    }

    public MediaPickerConfig(int max, String query, ArrayList<MediaEntity> selects) {
        this.max = max;
        this.query = query;
        this.selects = selects;
    }

    public MediaPickerConfig(int max, String query, ArrayList<MediaEntity> selects, String bucket_name) {
        this.max = max;
        this.query = query;
        this.bucket_name = bucket_name;
        this.selects = selects;
    }
}
