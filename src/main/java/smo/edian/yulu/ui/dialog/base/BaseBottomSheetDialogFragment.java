/*
 * Base for bottom sheet dialog fragments. onCreate applies the BottomSheetFragment style.
 * onCreateDialog colours the navigation bar through StatusBarService and passes the dialog to the
 * configDialog hook. onCreateView inflates getLayoutId and hands the root to initViews. Subclasses
 * also serve as the click listener for their views, and rootView is held only from view creation
 * to onDestroyView.
 */
package smo.edian.yulu.ui.dialog.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.support.ServiceLocator;

import service.StatusBarService;

import smo.edian.yulu.R;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener{
    public View rootView;

    /**
     * Hook for subclasses to adjust the dialog before it is returned; the default turns on the
     * dismiss animation. An override that skips super loses that animation.
     */
    public void configDialog(BottomSheetDialog dialog){
        dialog.setDismissWithAnimation(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the view itself.
        this.rootView = inflater.inflate(this.getLayoutId(), container,false);
        this.initViews(this.rootView);
        return this.rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetFragment);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        if(null != dialog.getWindow()){
            ServiceLocator.get(StatusBarService.class).setNavigationBarColor(dialog.getWindow(),getResources().getColor(R.color.colorNavigation,null));
        }
        this.configDialog(dialog);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Cleared so the fragment does not keep the old view hierarchy after its view is
        // destroyed.
        this.rootView = null;
        super.onDestroyView();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Any exception from super.show is caught and ignored, such as the one thrown when the
            // fragment manager has already saved its state. In that case the sheet simply does not
            // appear.
            super.show(manager, tag);
        }catch (Exception e){

        }
    }

    public abstract void initViews(View rootView);

    public abstract int getLayoutId();
}
