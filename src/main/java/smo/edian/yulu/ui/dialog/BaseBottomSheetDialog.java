/*
 * Abstract bottom-sheet dialog whose onCreate makes the dialog cancelable, including by an outside
 * touch, and stretches its window to fill the screen. It then runs a fixed sequence for
 * subclasses: set the layout from getLayoutId, then call initViews, then call initData, passing
 * each the same saved-state bundle.
 */
package smo.edian.yulu.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public abstract class BaseBottomSheetDialog extends BottomSheetDialog {

    public BaseBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public BaseBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public BaseBottomSheetDialog(@NonNull Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (null != window) {
            // Both dimensions set to MATCH_PARENT make the dialog window cover the whole screen.
            // The window can be null, so it is checked first.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        final int layoutId = getLayoutId();
        // A layout id of zero or less skips setContentView, which leaves a subclass free to set
        // its own content in initViews.
        if(layoutId > 0){
            setContentView(layoutId);
        }
        // initViews runs before initData, so data setup can use views that were already looked up.
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initViews(Bundle savedInstanceState);
}
