/*
 * Shows an app-update dialog as a standalone activity. start packs a Serializable UpdateInfo into
 * the "data" extra, and onCreate reads it back and hands it to an UpdateController, which drives
 * the layout. When the update dialog is dismissed, the controller calls onUpdateDismissed, which
 * finishes the activity.
 */
package cn.quavatro.core.component.update.dialog;

import update.UpdateInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import smo.edian.yulu.R;

import updater.UpdateController;

public class UpdateDialogActivity extends FragmentActivity implements UpdateController.UpdateListener {

    public static void start(Context context, UpdateInfo info) {
        // Nothing is launched for a null context, a null info, or info without data. A context
        // that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context == null || info == null || info.getData() == null) {
            return;
        }
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.putExtra("data", info);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public UpdateController updateController;

    /**
     * Left empty so the back key cannot close the update dialog. Only onUpdateDismissed ends it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onUpdateDismissed() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_update_app_dialog);
        UpdateInfo data = (UpdateInfo) getIntent().getSerializableExtra("data");
        if (data == null || data.getData() == null) {
            onBackPressed();
            return;
        }
        updateController = new UpdateController(this, data, this);
    }

    @Override
    public void onDestroy() {
        if (updateController != null) {
            // Released here and set to null so a repeated destroy does nothing.
            updateController.destroy();
            updateController = null;
        }
        super.onDestroy();
    }
}
