/*
 * Creates a new favourite bucket or renames an existing one, and sets its status flag, inside a
 * bottom sheet. showForBucket stores the bucket and callback, and initViews binds them into the
 * views. Done or the keyboard's done key runs trySubmit, which validates the name, blocks repeats
 * while loading, and collects the fields. It then checks login before submitBucket sends the save
 * request. The reply comes back through FavorBucketIdCallback, which is given this dialog. On a
 * positive id, onResult copies the edits into the bucket, tells the caller and closes.
 */
package smo.edian.yulu.ui.dialog.favor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.quavatro.core.bean.user.UserToken;
import com.kyleduo.switchbutton.SwitchButton;

import service.LoginService;

import callback.Callback;

import status.StatusHost;

import status.StatusArgs;

import app.support.ServiceLocator;

import common.ToastUtils;

import api.FavorApi;

import app.net.RxHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import app.favor.FavorBucketIdCallback;

import app.user.UserManager;

import java.util.HashMap;

import org.json.JSONObject;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.common.FavorBucketBean;
import smo.edian.yulu.ui.dialog.base.BaseBottomSheetDialogFragment;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

public class FavorBucketEditDialog extends BaseBottomSheetDialogFragment implements View.OnClickListener, TextWatcher, Callback<Long>, TextView.OnEditorActionListener {
    public TextView titleView;
    public TextView doneButton, countText;
    public EditText nameInput;
    public StatusHost statusLayout;

    public FavorBucketBean bucket;
    public SwitchButton statusSwitch;
    /**
     * Receives the saved bucket's id; it is cleared in onDismiss.
     */
    public Callback<Long> callback;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_edit_favor_bucket;
    }

    @Override
    public void initViews(View view) {
        statusLayout = view.findViewById(R.id.statusLayout);
        titleView = view.findViewById(R.id.title);
        doneButton = view.findViewById(R.id.id_done);
        countText = view.findViewById(R.id.num);
        nameInput = view.findViewById(R.id.name);
        statusSwitch = view.findViewById(R.id.status);

        statusLayout.addState("loading", StatusArgs.create("loading", -1426063361));
        statusLayout.addState("empty", StatusArgs.create("empty", -1426063361));
        statusLayout.addState("error", StatusArgs.create("error", -1426063361));
        view.findViewById(R.id.back).setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // Turning off state saving keeps a restored view state from overwriting the text that
        // bindBucket sets.
        nameInput.setSaveEnabled(false);
        nameInput.addTextChangedListener(this);
        // Binding runs again here because showForBucket may run before these views exist, and
        // bindBucket then returns early.
        bindBucket();
        nameInput.setOnEditorActionListener(this);

        // Running once the main queue is idle lets the focus request and keyboard show happen
        // after the sheet's views are laid out.
        Looper.myQueue().addIdleHandler(this::focusNameInput);
    }

    public final boolean focusNameInput() {
        if (nameInput != null) {
            nameInput.setFocusable(true);
            nameInput.setFocusableInTouchMode(true);
            nameInput.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(nameInput, 0);
        }
        // Returning false removes this idle handler after its first run.
        return false;
    }


    public final void submitBucket(final HashMap params, UserToken token) {
        // A missing or invalid token ends the submit without entering the loading state.
        if (token == null || !token.isValid()) {
            return;
        }
        statusLayout.showState("loading");
        // A bucket with id 5 sends id 5 with "post". A null bucket, or one with id 0, sends 0 with
        // "put". The fields travel as a JSON string.
        RxHttp.create(FavorApi.class).saveBucket(
                (bucket != null ? bucket.getId() : 0L), bucket != null && bucket.getId() > 0 ? "post" : "put", new JSONObject(params).toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FavorBucketIdCallback(token.getUid(), this));
    }

    @Override
    public void onResult(Long id) {
        // The loading state is cleared on every reply, including a failed one, so the user can
        // submit again.
        statusLayout.showState("");
        // A null, zero or negative id leaves the dialog open without calling the callback.
        if (id != null && id > 0) {
            if (bucket != null && nameInput != null) {
                // The caller's bucket object is updated in place, so it shows the saved name and
                // status without a reload.
                bucket.setName(nameInput.getText().toString());
                if (statusSwitch != null) {
                    bucket.setStatus(statusSwitch.isChecked());
                }
            }
            if (callback != null) {
                callback.onResult(id);
            }
            dismissAllowingStateLoss();
        }
    }

    public final void trySubmit() {
        if (nameInput == null) {
            return;
        }
        // Null text counts as empty and gets the same prompt.
        String name = nameInput.getText() != null ? nameInput.getText().toString() : "";
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToastShort("请输入收藏夹名称");
            nameInput.setFocusable(true);
            nameInput.setFocusableInTouchMode(true);
            nameInput.requestFocus();
            return;
        }
        // A pending request blocks another submit. The loading state is set in submitBucket, once
        // the login check has passed, so a login page the user leaves does not keep it.
        if ("loading".equals(statusLayout.status())) {
            ToastUtils.showToastShort("请勿频繁操作!");
            return;
        }

        final HashMap params = new HashMap();
        params.put("name", name);
        if (statusSwitch != null) {
            // The status is sent as the string "1" or "0", not as a boolean.
            params.put("status", statusSwitch.isChecked() ? "1" : "0");
        }

        // The lambda runs only once a login token is available. submitBucket still rejects an
        // invalid token.
        UserAuthorizeActivity.checkLoggedIn(getContext(), (token) -> {
            submitBucket(params, token);
        });
    }


    public final void updateCountText() {
        if (nameInput == null || doneButton == null || countText == null) {
            return;
        }
        // For the text "abc", the length is 3, the done button is enabled in the accent colour,
        // and the counter reads "3/12"; an empty field disables the button.
        int length = nameInput.getText() != null ? nameInput.getText().length() : 0;
        if (length > 0) {
            doneButton.setEnabled(true);
            doneButton.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            doneButton.setEnabled(false);
            doneButton.setTextColor(0xffd1d1d1);
        }
        countText.setText(length + "/12");
    }

    public final void bindBucket() {
        if (titleView == null || statusSwitch == null || nameInput == null) {
            return;
        }
        // Edit mode needs an id of 1 or more. A null bucket or an id of 0 or below gets create
        // mode, with the switch on and an empty name.
        if (bucket != null && bucket.getId() >= 1) {
            titleView.setText("编辑收藏夹");
            statusSwitch.setChecked(bucket.isStatus());
            nameInput.setText(!TextUtils.isEmpty(bucket.getName()) ? bucket.getName() : "");
        } else {
            titleView.setText("创建收藏夹");
            statusSwitch.setChecked(true);
            nameInput.setText("");
        }
        updateCountText();
    }

    public boolean showForBucket(@NonNull FragmentManager manager, FavorBucketBean bucket, Callback<Long> callback) {
        if (!UserManager.getInstance().isLoggedIn()) {
            ToastUtils.showToast2("请登陆后操作!");
            return false;
        }
        this.bucket = bucket;
        this.callback = callback;
        // When the dialog is shown for the first time, the views are usually still null here, so
        // the real binding happens in initViews.
        bindBucket();
        super.show(manager, FavorBucketEditDialog.class.getSimpleName());
        return true;
    }

    @Override
    public void onClick(View v) {
        // While the login service reports blocked, both done and back are ignored.
        if (ServiceLocator.get(LoginService.class).isBlocked()) {
            return;
        }
        switch (v.getId()) {
            case R.id.id_done:
                trySubmit();
                break;
            case R.id.back:
                dismissAllowingStateLoss();
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside the sheet does not dismiss it, so a half-typed name is not lost by
        // accident.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        callback = null;
        super.onDismiss(dialog);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit refreshes the counter and the done button's enabled state.
        updateCountText();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            trySubmit();
        }
        // Returning false leaves the keyboard's own handling of the action in place after
        // trySubmit runs.
        return false;
    }
}
