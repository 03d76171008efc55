/*
 * Keeps a map of status names to StatusEntry objects and, for a registered status, lazily builds
 * one full-size overlay (spinner, icon, text) inside the host and fills it from the entry's Bundle
 * and the caller's args. An empty or unregistered status hides the overlay, leaving the host's
 * content visible. Taps on the overlay reach the event listener as reload events unless the status
 * is loading. The current status and args stay in fields so they can be saved with the host's
 * state and replayed through setStatus on restore.
 */
package status;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 状态布局的实现: 在宿主布局的最上层添加一个状态页, 按注册的参数显示背景、图标与文字;
 * 点击出错或空数据页时向监听者发送 reload 事件
 */
public class StatusDelegate {

    public static final String STATUS_LOADING = "loading";
    public static final String EVENT_RELOAD = "reload";

    private static final String KEY_SUPER = "status_super";
    private static final String KEY_STATUS = "status_current";
    private static final String KEY_ARGS = "status_args";

    private final ViewGroup host;
    /**
     * Registered entries by status name; put ignores a null name or entry, and a later put for the
     * same name replaces the earlier entry.
     */
    private final HashMap<String, StatusEntry> entries = new HashMap<>();
    private StatusHost.EventListener eventListener;
    private String status;
    private Bundle args;
    private LinearLayout statusView;
    private ProgressBar progressBar;
    private ImageView iconView;
    private TextView textView;

    public StatusDelegate(ViewGroup host) {
        this.host = host;
    }

    public void put(String status, StatusEntry entry) {
        if (status != null && entry != null) {
            entries.put(status, entry);
        }
    }

    public void register(String status, StatusEntry entry) {
        put(status, entry);
    }

    public StatusEntry remove(String status) {
        // Removing the status that is on screen first hides the overlay, so it never keeps showing
        // an entry that is no longer registered.
        if (status != null && status.equals(this.status)) {
            setStatus(null, null);
        }
        return entries.remove(status);
    }

    public String status() {
        return status;
    }

    /**
     * 显示状态页; 状态为空或未注册时隐藏状态页, 显示内容
     */
    public void setStatus(String status, Bundle args) {
        // An unregistered status is handled like null: e.g. setStatus("other", args) with no entry
        // for "other" clears status and args and hides the overlay rather than showing an empty
        // page.
        StatusEntry entry = TextUtils.isEmpty(status) ? null : entries.get(status);
        if (entry == null) {
            this.status = null;
            this.args = null;
            if (statusView != null) {
                statusView.setVisibility(View.GONE);
            }
            return;
        }
        this.status = status;
        this.args = args;
        ensureStatusView();
        // A null Bundle from the entry becomes an empty one, so the lookups below yield 0 or null
        // instead of failing.
        Bundle bundle = entry.toBundle() != null ? entry.toBundle() : new Bundle();
        statusView.setBackgroundColor(bundle.containsKey(StatusArgs.KEY_BACKGROUND)
                ? bundle.getInt(StatusArgs.KEY_BACKGROUND) : bundle.getInt(StatusArgs.KEY_VALUE));
        progressBar.setVisibility(STATUS_LOADING.equals(status) ? View.VISIBLE : View.GONE);
        int icon = args != null ? args.getInt(StatusArgs.KEY_ICON, args.getInt(StatusArgs.KEY_VALUE)) : bundle.getInt(StatusArgs.KEY_ICON);
        if (icon != 0) {
            iconView.setImageResource(icon);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        String text = args != null ? args.getString(StatusArgs.KEY_TEXT) : null;
        if (TextUtils.isEmpty(text) && bundle.containsKey(StatusArgs.KEY_TYPE)) {
            text = bundle.getString(StatusArgs.KEY_TEXT);
        }
        // With no text from args or the entry, the status name picks a built-in text; names other
        // than loading, empty and error get an empty string.
        textView.setText(TextUtils.isEmpty(text) ? defaultText(status) : text);
        statusView.setVisibility(View.VISIBLE);
        // Moves the overlay to the end of the host's children so it draws over content added after
        // it.
        statusView.bringToFront();
    }

    public void putBundle(String status, Bundle args) {
        setStatus(status, args);
    }

    private static String defaultText(String status) {
        switch (status) {
            case STATUS_LOADING:
                return "加载中...";
            case "empty":
                return "暂无数据";
            case "error":
                return "加载失败，点击重试";
            default:
                return "";
        }
    }

    private void ensureStatusView() {
        if (statusView != null) {
            return;
        }
        Context context = host.getContext();
        statusView = new LinearLayout(context);
        statusView.setOrientation(LinearLayout.VERTICAL);
        statusView.setGravity(Gravity.CENTER);
        statusView.setClickable(true);
        progressBar = new ProgressBar(context);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        statusView.addView(progressBar);
        statusView.addView(iconView);
        statusView.addView(textView);
        statusView.setOnClickListener(v -> {
            // Status and listener are read at tap time, so the listener gets the entry and status
            // current when tapped.
            if (eventListener != null && status != null && !STATUS_LOADING.equals(status)) {
                eventListener.onEvent(entries.get(status), EVENT_RELOAD, status);
            }
        });
        host.addView(statusView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public StatusHost.EventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(StatusHost.EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Hides the overlay and drops all entries and the listener; the overlay view stays in the
     * host, and entries must be registered again before any status can show.
     */
    public void release() {
        setStatus(null, null);
        entries.clear();
        eventListener = null;
    }

    /**
     * 保存当前状态, 返回包含宿主状态的新状态
     */
    public Parcelable saveInstanceState(Parcelable superState) {
        // KEY_SUPER is always put, even for a null super state, because restoreInstanceState uses
        // that key to recognise this wrapper Bundle.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SUPER, superState);
        bundle.putString(KEY_STATUS, status);
        bundle.putBundle(KEY_ARGS, args);
        return bundle;
    }

    /**
     * 恢复状态, 返回宿主自己的状态
     */
    public Parcelable restoreInstanceState(Parcelable state) {
        // State not made by saveInstanceState comes back unchanged. The restored status goes
        // through setStatus, so entries must be registered before restore or the overlay stays
        // hidden.
        if (state instanceof Bundle && ((Bundle) state).containsKey(KEY_SUPER)) {
            Bundle bundle = (Bundle) state;
            setStatus(bundle.getString(KEY_STATUS), bundle.getBundle(KEY_ARGS));
            return bundle.getParcelable(KEY_SUPER);
        }
        return state;
    }

    public Parcelable saveState(Parcelable superState) {
        return saveInstanceState(superState);
    }

    public Parcelable restoreState(Parcelable state) {
        return restoreInstanceState(state);
    }
}
