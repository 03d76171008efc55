package cn.quavatro.core.widget.status.layout;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import status.StatusDelegate;
import status.StatusEntry;
import status.StatusHost;

/**
 * RelativeLayout that hands every StatusHost call to a single StatusDelegate, the same way the
 * other status layouts do.
 */
public class StatusRelativeLayout extends RelativeLayout implements StatusHost {

    /**
     * Created in the field initializer with this layout as its host.
     */
    public final StatusDelegate statusHelper = new StatusDelegate(this);

    public StatusRelativeLayout(@NonNull Context context) {
        super(context);
    }

    public StatusRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor only exists from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StatusRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
