/*
 * Switches between two image resources based on a boolean; setSelected drives the switch, so
 * selection toggles the image.
 */
package smo.edian.yulu.common.widget.status;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * @desp : 状态切换Image
 */
public class StatusImageView extends AppCompatImageView {

    public int[] statusResources = new int[2];
    /**
     * -1 means no image has been applied yet, 0 means the "down" resource is shown, and 1 means
     * the "up" resource is shown.
     */
    public byte status = -1;

    public StatusImageView(@NonNull Context context) {
        super(context);
    }

    public StatusImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setStatus(selected);
    }

    public void setStatus(boolean status) {
        // Skips the call when the requested state is already shown. Because status starts at -1,
        // the first call always applies.
        if ((this.status == 0 && !status) || (this.status == 1 && status)) {
            return;
        }
        // A resource id of zero or less counts as unset, so status stays unchanged and a later
        // call tries again.
        if (status && statusResources[1] > 0) {
            this.status = 1;
            setImageResource(statusResources[1]);
        }
        if (!status && statusResources[0] > 0) {
            this.status = 0;
            setImageResource(statusResources[0]);
        }
    }

    /**
     * Index 0 is used when status is false and index 1 when it is true. The shown image is not
     * refreshed until the next setStatus call.
     */
    public void setStatusRescouces(int down, int up) {
        statusResources[0] = down;
        statusResources[1] = up;
    }
}
