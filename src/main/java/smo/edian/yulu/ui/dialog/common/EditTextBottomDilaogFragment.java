/*
 * Bottom-sheet text editor with a title row. show stores the title, text and hint in the arguments
 * and keeps the callback. initViews reads the arguments back, fills the field, places the cursor
 * at the end and opens the keyboard once the field is laid out. The submit button hands the
 * current text to OnTextConfirmedListener, and dismissal hides the keyboard and clears the
 * callback.
 */
package smo.edian.yulu.ui.dialog.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import smo.edian.yulu.R;
import smo.edian.yulu.ui.dialog.base.TitleBottomSheetDialogFragment;

public class EditTextBottomDilaogFragment extends TitleBottomSheetDialogFragment {

    public EditText editText;
    public OnTextConfirmedListener callback;
    public String originalText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_bottom_edit_text;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        editText = rootView.findViewById(R.id.editText);

        // Missing arguments fall back to an empty bundle, so the defaults below apply.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        setTitle(bundle.getString("title", ""));
        originalText = bundle.getString("text", "");
        editText.setText(originalText);
        editText.setSaveEnabled(false);
        editText.setHint(bundle.getString("hint", "请输入文字"));
        // Puts the cursor after the last character of the prefilled text.
        editText.setSelection(editText.getText().length());

        // Posted so the keyboard is asked for after the field is attached to its window.
        editText.post(this::showKeyboard);
    }

    @Override
    public void configDialog(BottomSheetDialog dialog) {

    }

    @Override
    public void onSubmit() {
        // onSubmit runs before the base click handler dismisses the sheet, so the callback is
        // still set here. onDismiss clears it afterwards.
        OnTextConfirmedListener l = getCallback();
        if (l != null) {
            l.onTextConfirmed(editText.getText().toString());
        }
    }

    public OnTextConfirmedListener getCallback() {
        return callback;
    }

    public final void hideKeyboard() {
        if (editText == null) {
            return;
        }
        ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public final void showKeyboard() {
        editText.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, 0);
    }

    public void setCallback(OnTextConfirmedListener callback) {
        this.callback = callback;
    }

    public void show(@NonNull FragmentManager fm, String title, String text, String hint,
                           OnTextConfirmedListener callback) {
        setCallback(callback);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        // A null text is stored as empty, so initViews shows an empty field.
        bundle.putString("text", text == null ? "" : text);
        bundle.putString("hint", hint);
        setArguments(bundle);
        super.show(fm, getClass().getSimpleName());
        // On a first show the view is not built yet, so editText is null and initViews applies the
        // arguments. The lines below only refresh a field that already exists.
        setTitle(title);
        if (editText == null) {
            return;
        }
        editText.setHint(hint);
        originalText = text;
        editText.setText(text);
    }

    @Override
    public void dismissAllowingStateLoss() {
        // The keyboard is hidden before the dialog goes away, while the field is still attached to
        // its window.
        hideKeyboard();
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        callback = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The callback is cleared on dismiss. show sets it again on every call.
        callback = null;
        hideKeyboard();
        super.onDismiss(dialog);
    }

    public interface OnTextConfirmedListener {

        void onTextConfirmed(String result);

    }
}
