/*
 * Shows a row of four digit boxes over a hidden number-only EditText that holds the real PIN.
 * Keystrokes go into that field, where input filters cap the length and strip non-digits. A
 * TextWatcher then copies each character into the matching box through refreshDigits. Tapping a
 * box deletes its digit, and tapping the row moves the cursor to the end; both focus the field and
 * post a keyboard request 100 ms later. The keyboard's Done action runs doneListener when one is
 * set.
 */
package smo.edian.yulu.ui.restricted;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import smo.edian.yulu.R;

public class PinInputView extends LinearLayout {
    /**
     * Sizes digitViews, the length filter and the loops in the constructor and refreshDigits, so
     * changing it changes all of them.
     */
    public static final int PIN_LENGTH = 4;

    public final TextView[] digitViews = new TextView[PIN_LENGTH];
    public final EditText inputField;
    public Runnable doneListener;

    public PinInputView(@NonNull Context context) {
        this(context, null);
    }

    public PinInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClipChildren(false);
        for (int i = 0; i < PIN_LENGTH; i++) {
            // Copied into a final local so each click lambda captures its own box position rather
            // than the loop variable.
            final int index = i;
            TextView digit = new TextView(context);
            digit.setGravity(Gravity.CENTER);
            digit.setTextColor(ContextCompat.getColor(context, R.color.colorCommonText));
            digit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            digit.setBackgroundResource(R.drawable.pin_digit_underline);
            digit.setClickable(true);
            digit.setOnClickListener(view -> onDigitClick(index, view));
            // Each box is 46 by 56 dp, and every box after the first gets a 16 dp gap on its left.
            LayoutParams params = new LayoutParams(dpToPx(46), dpToPx(56));
            if (i > 0) {
                params.leftMargin = dpToPx(16);
            }
            digit.setLayoutParams(params);
            digitViews[i] = digit;
            addView(digit);
        }

        // Invisible 1x1 field that receives the keyboard input; the digit views only mirror its text
        inputField = new EditText(context);
        inputField.setBackground(null);
        inputField.setCursorVisible(false);
        inputField.setTextColor(Color.TRANSPARENT);
        inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Both filters act on every edit, so neither typed nor pasted text can exceed PIN_LENGTH
        // characters or keep non-digits.
        inputField.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(PIN_LENGTH),
                (source, start, end, dest, dstart, dend) -> digitsOnlyFilter(source, start, end, dest, dstart, dend)
        });
        inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputField.setSingleLine(true);
        // setImportantForAutofill exists only from API 26, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            inputField.setImportantForAutofill(android.view.View.IMPORTANT_FOR_AUTOFILL_NO);
        }
        inputField.setImportantForAccessibility(android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including clearPin's setText("") and deletions from
                // deleteDigitAt, so the boxes never lag behind the field.
                refreshDigits();
            }
        });
        inputField.setOnEditorActionListener((textView, actionId, event) -> onEditorAction(textView, actionId, event));
        // A 1 by 1 size keeps the field in the layout and focusable for the keyboard while it
        // takes almost no space.
        LayoutParams inputParams = new LayoutParams(1, 1);
        inputField.setLayoutParams(inputParams);
        addView(inputField);

        // The digit boxes are clickable and take their own taps, so this listener handles taps
        // elsewhere on the row.
        setOnClickListener(v -> onContainerClick(v));
    }

    public final int dpToPx(float dp)
    {
        // Rounds to the nearest pixel; for example, 46 dp at a density of 2.0 gives 92 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    // Drops every non-digit character; returns null when the source is accepted unchanged
    public static CharSequence digitsOnlyFilter(
            CharSequence source,
            int start,
            int end,
            Spanned dest,
            int dstart,
            int dend) {
        // An empty source is a deletion, and null lets it through as is.
        if (source == null || source.length() == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            char item = source.charAt(i);
            if (item >= '0' && item <= '9') {
                builder.append(item);
            }
        }
        // Example: source "1a2" builds "12", whose length 2 differs from 3, so "12" replaces the
        // input; source "12" keeps both characters and returns null.
        if (builder.length() == end - start) {
            return null;
        }
        return builder;
    }

    public void clearPin()
    {
        inputField.setText("");
    }

    public String getPin()
    {
        return inputField.getText().toString();
    }

    public final void onDigitClick(int index, View view)
    {
        deleteDigitAt(index);
    }

    /**
     * Returns true for Done to mark it handled even when no listener is set; other actions return
     * false and keep their default handling.
     */
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Runnable listener = this.doneListener;
            if (listener != null) {
                listener.run();
            }
            return true;
        }
        return false;
    }

    public final void onContainerClick(View v)
    {
        focusInputEnd();
    }

    public final void showKeyboard() {
        // The posted call may run after the view has left its window, and then the request is
        // skipped.
        if (!inputField.isAttachedToWindow()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Example: with "123" and index 1 the "2" is removed, giving "13" with the cursor at 1; with
     * index 3 nothing is deleted and the cursor goes to the end, so tapping an empty box only
     * focuses the field.
     */
    public final void deleteDigitAt(int index) {
        Editable editable = inputField.getText();
        int position = Math.min(index, editable.length());
        if (index < editable.length()) {
            editable.delete(index, index + 1);
        }
        inputField.requestFocus();
        // Clamps against the length after the deletion, so the selection stays inside the text.
        inputField.setSelection(Math.min(position, inputField.length()));
        scheduleShowKeyboard();
    }

    public void focusInputEnd() {
        inputField.requestFocus();
        inputField.setSelection(inputField.length());
        scheduleShowKeyboard();
    }

    public void requestFocusInput() {
        focusInputEnd();
    }

    public void scheduleShowKeyboard() {
        // The 100 ms delay lets the focus request take effect before the keyboard is asked for.
        inputField.postDelayed(this::showKeyboard, 100);
    }

    public final void refreshDigits() {
        String pin = inputField.getText().toString();
        for (int i = 0; i < digitViews.length; i++) {
            // Boxes at positions past the PIN length are cleared to an empty string.
            digitViews[i].setText(i < pin.length() ? String.valueOf(pin.charAt(i)) : "");
        }
    }

    public void setOnDoneListener(Runnable callback)
    {
        // Replaces any earlier listener; passing null turns the Done callback off.
        this.doneListener = callback;
    }
}
