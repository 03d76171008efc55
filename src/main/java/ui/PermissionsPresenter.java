/*
 * Drives a permission request through a PermissionsView: start shows an optional hint and asks the
 * view to request only permissions not yet granted, and onRequestResult sorts the system's answer
 * into granted and denied lists for view.onResult. start must run first, since it stores the
 * context used for the rationale check.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import smo.edian.yulu.R;

/**
 * 权限请求: 显示提示, 只请求还没有授权的权限, 汇总授权结果交给界面
 */
public class PermissionsPresenter {

    public final PermissionsView view;
    private Context context;

    public PermissionsPresenter(PermissionsView view) {
        this.view = view;
    }

    public int getLayoutId() {
        return R.layout.lib_permissions_request;
    }

    public void start(Context context, String[] permissions, String hint, boolean confirmable) {
        this.context = context;
        TextView hintView = view.findViewById(R.id.text);
        if (hintView != null) {
            // The literal string "null" counts as no hint and hides the text view.
            boolean showHint = !TextUtils.isEmpty(hint) && !"null".equals(hint);
            hintView.setText(showHint ? hint : "");
            hintView.setVisibility(showHint ? View.VISIBLE : View.GONE);
        }
        List<String> missing = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        // When nothing is missing, including a null or empty array, the result is reported at once
        // as fully granted with no request.
        if (missing.isEmpty()) {
            List<String> grant = new ArrayList<>();
            if (permissions != null) {
                for (String permission : permissions) {
                    grant.add(permission);
                }
            }
            view.onResult(true, grant, new ArrayList<>(), false);
            return;
        }
        view.requestPermissions(missing.toArray(new String[0]));
    }

    public void onRequestResult(String[] permissions, int[] grantResults) {
        List<String> grant = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean showRationale = false;
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching result counts as denied, e.g. permissions [A, B]
            // with results [GRANTED] denies B.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grant.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                if (context instanceof Activity && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[i])) {
                    showRationale = true;
                }
            }
        }
        // An empty result array, as after an interrupted request, reports not granted even though
        // nothing was denied.
        view.onResult(grantResults.length > 0 && denied.isEmpty(), grant, denied, showRationale);
    }
}
