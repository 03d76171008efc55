/*
 * Collects picker options into one CallbackConfig through chained setters, and starts the picker
 * screen once read-storage permission is granted. Each start method checks that the host is
 * non-null and a query is set, and binds a result callback if one is given. It then asks
 * PermissionsHelper for read-storage access, and the grant callback hands the result to a launch
 * method that opens ImagePickerActivity with the same config. The config object is never replaced,
 * only changed, so setters called after a start but before the grant still take effect at launch.
 */
package cn.quavatro.imagepicker;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.media.MediaQuery;

import cn.quavatro.core.module.permissions.PermissionsHelper;
import cn.quavatro.imagepicker.entity.MediaEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {

    public interface ResultCallback {
        void onResult(List<MediaEntity> list);
    }

    /**
     * Serializable option bundle. A config is valid once query is non-null, while max and selects
     * may keep their defaults of 0 and null.
     */
    public static class Config implements Serializable {
        private static final long serialVersionUID = 3347805257717757621L;

        protected String query;
        protected int max;
        protected ArrayList<MediaEntity> selects;

        public Config() {
        }

        public boolean isValid() {
            return query != null;
        }

        public int max() {
            return max;
        }

        public String query() {
            return query;
        }

        public ArrayList<MediaEntity> selects() {
            return selects;
        }

        public Config(int max, String query, ArrayList<MediaEntity> selects) {
            this.max = max;
            this.query = query;
            this.selects = selects;
        }
    }

    /**
     * Adds a result callback to the options. The callback is set only through bindCallback and is
     * cleared by destory.
     */
    public static class CallbackConfig extends Config {

        public static void bindCallback(CallbackConfig config, ResultCallback callback) {
            config.callback = callback;
        }

        /**
         * Empties the selection list in place before dropping it, so a list passed to setSelects
         * is also cleared for the caller who still holds it.
         */
        public void destory() {
            if (selects != null) {
                selects.clear();
            }
            this.callback = null;
            this.selects = null;
        }

        private ResultCallback callback;

        public ResultCallback getCallback() {
            return callback;
        }

        public int getMax() {
            return max;
        }

        public String getQuery() {
            return query;
        }

        /**
         * Never returns null: a missing list is created on the first call and kept.
         */
        public ArrayList<MediaEntity> getSelects() {
            if (selects == null) {
                selects = new ArrayList<>();
            }
            return selects;
        }
    }

    public static ImagePicker create() {
        return new ImagePicker();
    }

    public CallbackConfig config = new CallbackConfig();

    /**
     * it is the permission result. Only true launches the picker; false does nothing.
     */
    public final void launchFragmentIfGranted(Fragment fragment, Boolean it) {
        if (it) {
            ImagePickerActivity.startFromFragment(fragment, config);
        }
    }

    public final void launchActivityIfGranted(FragmentActivity activity, Boolean it) {
        if (it) {
            ImagePickerActivity.startFromActivity(activity, config);
        }
    }

    public final void launchContextIfGranted(Context context, Boolean it) {
        if (it) {
            ImagePickerActivity.startFromContext(context, config);
        }
    }

    public boolean startFromContext(Context context) {
        return startFromContextWithCallback(context, null);
    }

    public boolean startFromActivity(Activity activity) {
        return startFromContextWithCallback(activity, null);
    }

    public boolean startFromContextWithCallback(Context context, final ResultCallback callback) {
        // A null callback keeps any callback set earlier through setCallback. A true
        // return only means the permission request was made.
        if (context != null && config.isValid()) {
            if (callback != null) CallbackConfig.bindCallback(config, callback);
            // The picker opens later, from the permission callback, and never directly from here.
            PermissionsHelper.requestReadStorage(context, (Boolean it) -> launchContextIfGranted(context, it));
            return true;
        }
        return false;
    }

    public boolean startFromFragment(Fragment fragment) {
        return startFromFragmentWithCallback(fragment, null);
    }

    public boolean startFromFragmentWithCallback(Fragment fragment, final ResultCallback callback) {
        if (fragment != null && config.isValid()) {
            if (callback != null) CallbackConfig.bindCallback(config, callback);
            // Permission is requested with the fragment's context, while the launch goes through
            // the fragment itself.
            PermissionsHelper.requestReadStorage(fragment.getContext(), (Boolean it) -> launchFragmentIfGranted(fragment, it));
            return true;
        }
        return false;
    }

    public boolean startFromActivityWithCallback(FragmentActivity activity, final ResultCallback callback) {
        if (activity != null && config.isValid()) {
            if (callback != null) CallbackConfig.bindCallback(config, callback);
            PermissionsHelper.requestReadStorage(activity, (Boolean it) -> launchActivityIfGranted(activity, it));
            return true;
        }
        return false;
    }

    public ImagePicker setCallback(ResultCallback callback) {
        CallbackConfig.bindCallback(config, callback);
        return this;
    }

    public ImagePicker setMax(int max) {
        config.max = max;
        return this;
    }

    /**
     * A null builder leaves the current query unchanged.
     */
    public ImagePicker setQueryProvider(MediaQuery.SelectionBuilder builder) {
        if (builder != null) {
            config.query = builder.build();
        }
        return this;
    }

    /**
     * Passing null here makes the config invalid, so every start method then returns false.
     */
    public ImagePicker setQuery(String query) {
        config.query = query;
        return this;
    }

    public ImagePicker setSelects(ArrayList<MediaEntity> selects) {
        config.selects = selects;
        return this;
    }

    /**
     * Both presets overwrite any query set before them, so the last query setter called wins.
     */
    public ImagePicker setImageQuery() {
        return this.setQuery(MediaQuery.SelectionBuilder.imageSelection(null, 0L));
    }

    public ImagePicker setMediaQuery() {
        return this.setQuery(MediaQuery.SelectionBuilder.videoSelection(null, 0L, 0L));
    }
}
