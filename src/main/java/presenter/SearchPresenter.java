/*
 * Drives the search bar: its EditText, clear button and cancel button, and the two states input
 * and result. search() trims the keyword, puts it in the box, moves to the result state and passes
 * it to the SearchCallback. Changing the text by hand while results are shown hides search_result
 * and goes back to input. The settingText flag keeps text set by code from doing that. Every text
 * change also updates the clear button and tells the callback the new text and length.
 */
package presenter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import common.KeyboardUtils;

import contract.SearchCallback;

import smo.edian.yulu.R;

/**
 * 搜索输入栏: 输入框(search_edit), 清除(id_clear), 取消(back); 提交后进入结果状态, 返回时隐藏结果(search_result)
 */
public class SearchPresenter implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * 输入状态
     */
    public static final int STATE_INPUT = 0;
    /**
     * 结果状态
     */
    public static final int STATE_RESULT = 1;

    public final SearchCallback callback;
    public final EditText inputView;
    public final View clearView;
    public final View resultView;

    /**
     * Starts in the input state; only search() moves it to the result state.
     */
    public int state = STATE_INPUT;
    /**
     * 代码设置文字时为 true, 此时的文字变化不退出结果状态
     */
    public boolean settingText;

    public SearchPresenter(Activity activity, SearchCallback callback) {
        this.callback = callback;
        inputView = activity.findViewById(R.id.search_edit);
        clearView = activity.findViewById(R.id.id_clear);
        resultView = activity.findViewById(R.id.search_result);

        inputView.addTextChangedListener(this);
        inputView.setOnFocusChangeListener(this);
        inputView.setOnEditorActionListener(this);
        clearView.setOnClickListener(this);
        activity.findViewById(R.id.back).setOnClickListener(this);
    }

    public EditText getInputView() {
        return inputView;
    }

    public int getState() {
        return state;
    }

    /**
     * 填入关键词但不搜索
     */
    public void setKeyword(String text) {
        // Focus goes to the box so the user can edit or submit the keyword.
        setInputText(text);
        inputView.requestFocus();
    }

    /**
     * 搜索关键词, 空白关键词不搜索
     */
    public void search(String text) {
        // Null or blank text does nothing. "  cat " searches "cat" and writes "cat" into the box.
        String keyword = text == null ? "" : text.trim();
        if (keyword.length() < 1) {
            return;
        }
        // Text is set before the state changes, so afterTextChanged during setText sees the input
        // state and leaves the results alone.
        setInputText(keyword);
        inputView.clearFocus();
        state = STATE_RESULT;
        callback.onSearch(keyword);
    }

    /**
     * 从结果状态回到输入状态
     */
    public void goBack() {
        // Nothing to undo when already in the input state.
        if (state == STATE_INPUT) {
            return;
        }
        state = STATE_INPUT;
        resultView.setVisibility(View.GONE);
        // Tells the callback the current text length, because no text change happens on the way
        // back.
        callback.onInputLengthChanged(inputView.length());
        KeyboardUtils.showKeyboard(inputView);
    }

    public final void setInputText(String text) {
        // setText calls afterTextChanged at once, and this flag keeps that change from leaving the
        // result state. The caret is then put after the last character.
        settingText = true;
        inputView.setText(text);
        inputView.setSelection(inputView.length());
        settingText = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 在结果页修改关键词时回到输入状态
        if (!settingText && state == STATE_RESULT) {
            state = STATE_INPUT;
            resultView.setVisibility(View.GONE);
        }
        // The clear button appears only while there is text.
        clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        callback.onInputChanged(s.toString());
        callback.onInputLengthChanged(s.length());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_clear) {
            // Clearing the text goes through afterTextChanged, which leaves the result state and
            // hides the clear button.
            inputView.setText("");
            KeyboardUtils.showKeyboard(inputView);
        } else if (v.getId() == R.id.back) {
            callback.onCancel();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        callback.onInputFocusChanged(hasFocus);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Matches the keyboard's search action or a hardware Enter key-down; returning true
        // consumes it, and the Enter key-up is not handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            search(inputView.getText().toString());
            return true;
        }
        return false;
    }
}
