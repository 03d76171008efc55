/*
 * A CoordinatorLayout that meets the StatusHost contract by forwarding each call to one
 * StatusDelegate built around this view. Its only logic of its own is the saved-state handoff,
 * where the delegate wraps the parent's state when saving and unwraps it when restoring.
 */
package smo.edian.yulu.common.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import status.StatusDelegate;
import status.StatusEntry;
import status.StatusHost;

public class StatusCoordinatorLayout extends CoordinatorLayout implements StatusHost {
    /**
     * Each constructor creates it with this view as host, so it exists before any StatusHost call.
     */
    public final StatusDelegate delegate;

    public StatusCoordinatorLayout(@NonNull Context context) {
        super(context);
        this.delegate = new StatusDelegate(this);
    }

    public StatusCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.delegate = new StatusDelegate(this);
    }

    public StatusCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.delegate = new StatusDelegate(this);
    }

    @Override
    public void putBundle(String key, Bundle bundle) {
        this.delegate.putBundle(key, bundle);
    }

    @Override
    public void register(String key, StatusEntry callback) {
        this.delegate.register(key, callback);
    }

    @Override
    public EventListener getEventListener() {
        return this.delegate.getEventListener();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // CoordinatorLayout receives whatever restoreState returns, so that value has to be the
        // parent state that saveState was given.
        super.onRestoreInstanceState(this.delegate.restoreState(state));
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        // The parent's state goes to the delegate first, and the delegate's result is what gets
        // stored.
        return this.delegate.saveState(super.onSaveInstanceState());
    }

    @Override
    public void release() {
        this.delegate.release();
    }

    @Override
    public StatusEntry remove(String key) {
        return this.delegate.remove(key);
    }

    @Override
    public void setEventListener(EventListener listener) {
        this.delegate.setEventListener(listener);
    }

    @Override
    public String status() {
        return this.delegate.status();
    }

}
