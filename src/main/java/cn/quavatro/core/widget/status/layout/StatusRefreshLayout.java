package cn.quavatro.core.widget.status.layout;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.quavatro.core.widget.refresh.CustomRefreshLayout;

import status.StatusDelegate;
import status.StatusEntry;
import status.StatusHost;

/**
 * Refresh layout that disables pull-to-refresh while any status is shown. It brings back the
 * caller's setting when the status is cleared with null.
 */
public class StatusRefreshLayout extends CustomRefreshLayout implements StatusHost {

    public final StatusDelegate statusHelper = new StatusDelegate(this);
    /**
     * The last value the caller asked for, kept so that clearing a status can restore it.
     */
    public boolean refreshEnabled = true;

    public StatusRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public StatusRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        super.setRefreshEnabled(enabled);
        // Stored after applying it so setStatus(null) can bring it back.
        refreshEnabled = enabled;
    }

    @Override
    public void setStatus(String status, Bundle args) {
        // A null status clears the status view and restores the caller's refresh setting.
        if (status == null) {
            super.setRefreshEnabled(refreshEnabled);
        }else {
            // Any running refresh is stopped before refresh is turned off for the status view.
            if(isRefreshing()){
                setRefreshing(false);
            }
            // Calls super directly so refreshEnabled keeps the caller's value.
            super.setRefreshEnabled(false);
        }
        // Refresh is adjusted before the delegate changes the status.
        statusHelper.setStatus(status, args);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The delegate sees the saved state first. The superclass restores whatever the delegate
        // returns.
        super.onRestoreInstanceState(statusHelper.restoreInstanceState(state));
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is saved first and passed to the delegate. Keep this paired with
        // the restore order.
        return statusHelper.saveInstanceState(super.onSaveInstanceState());
    }

    @Override
    public void release() {
        statusHelper.release();
    }

    @Override
    public void put(String status, StatusEntry entry) {
        statusHelper.put(status, entry);
    }

    @Override
    public StatusEntry remove(String status) {
        return statusHelper.remove(status);
    }

    @Override
    public String status() {
        return statusHelper.status();
    }

    @Override
    public EventListener getEventListener() {
        return statusHelper.getEventListener();
    }

    @Override
    public void setEventListener(EventListener eventListener) {
        statusHelper.setEventListener(eventListener);
    }
}
