package cn.quavatro.core.widget.status.layout;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import status.StatusDelegate;
import status.StatusEntry;
import status.StatusHost;

/**
 * FrameLayout that hands every StatusHost call to a single StatusDelegate, the same way the other
 * status layouts do.
 */
public class StatusFrameLayout extends FrameLayout implements StatusHost {

    /**
     * Created in the field initializer with this layout as its host, before any constructor body
     * runs.
     */
    public final StatusDelegate statusHelper = new StatusDelegate(this);

    public StatusFrameLayout(@NonNull Context context) {
        super(context);
    }

    public StatusFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument FrameLayout constructor only exists from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StatusFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setStatus(String status, Bundle args) {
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
        // Mirror of restore: the superclass state is saved first and passed to the delegate, whose
        // result is returned. Keep both orders paired.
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
