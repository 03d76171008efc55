/*
 * Shows the same update layout as a DialogFragment inside an existing activity. show passes the
 * UpdateInfo through the arguments bundle under "data". onViewCreated builds an UpdateController
 * on the inflated view, and onDestroyView releases it, so each new view gets a fresh controller.
 * onStart makes the dialog non-cancelable, and the controller's onUpdateDismissed callback is the
 * path that closes it.
 */
package cn.quavatro.core.component.update.dialog;

import update.UpdateInfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import smo.edian.yulu.R;

import updater.UpdateController;

public class UpdateDialogFragment extends DialogFragment implements UpdateController.UpdateListener {

    public static void show(FragmentActivity activity, UpdateInfo info) {
        if (activity == null || info == null || info.getData() == null) {
            return;
        }
        UpdateDialogFragment dialog = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", info);
        dialog.setArguments(bundle);
        // The class name is used as the fragment tag.
        dialog.show(activity.getSupportFragmentManager(), UpdateDialogFragment.class.getName());
    }

    @Override
    public void onUpdateDismissed() {
        // Allows dismissal even after the host activity has saved its state, where plain dismiss
        // would throw.
        dismissAllowingStateLoss();
    }

    public UpdateController updateController;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 强制对话框使用自定义主题
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonAppDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lib_update_app_dialog, container);
    }

    @Override
    public void onDestroyView() {
        if (updateController != null) {
            updateController.destroy();
            updateController = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, when the dialog window exists. Outside taps and the back key
        // cannot cancel it. FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows
        // behind it.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is expected to be non-null because show always sets a bundle. The same data
        // check as in show is repeated for fragments recreated by the system.
        UpdateInfo data = (UpdateInfo) getArguments().getSerializable("data");
        if (data == null || data.getData() == null) {
            dismissAllowingStateLoss();
            return;
        }
        updateController = new UpdateController(view, data, this);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // super.show commits normally and can throw once state has been saved. The fallback
            // adds the fragment with commitAllowingStateLoss instead.
            super.show(manager, tag);
        } catch (Exception ignore) {
            // 最大化兼容
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }
}
