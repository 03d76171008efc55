/*
 * Bottom sheet for writing a comment or a reply, with at most one picked image. The text box has a
 * length filter and a live "typed/max" counter in hintView. showReply stores the target comment
 * and sets the hint before the sheet is shown. On submit, non-empty text, a copy of the selected
 * images and the reply target's id (0 when none) go to OnSubmitListener, and then the sheet
 * closes. Picker results replace the selection and update the thumbnail icon.
 */
package smo.edian.yulu.ui.dialog.comment;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.quavatro.imagepicker.ImagePicker;
import cn.quavatro.imagepicker.entity.ImageEntity;
import cn.quavatro.imagepicker.entity.MediaEntity;

import social.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import common.ToastUtils;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.comment.CommentBean;
import smo.edian.yulu.ui.dialog.base.BaseBottomSheetDialogFragment;

public class CommentInputDialogFragment extends BaseBottomSheetDialogFragment implements TextWatcher, View.OnClickListener {

    public TextView hintView;
    public ImageView selectIcon;
    public EditText inputText;
    /**
     * Default cap. setMaxLength clamps anything below 1 up to 1, so 0 or -5 become 1.
     */
    public int maxLength = 200;
    public CommentBean replyTo;
    public OnSubmitListener listener;
    public ArrayList<MediaEntity> selectedImages = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.module_comment_input_dialog;
    }

    @Override
    public void initViews(View rootView) {
        inputText = rootView.findViewById(R.id.id_text);
        selectIcon = rootView.findViewById(R.id.select_icons);
        hintView = rootView.findViewById(R.id.hint);

        // Applies the stored limit now that the views exist, so a setMaxLength call made before
        // the view was built takes effect here.
        setMaxLength(maxLength);
        // State saving is off, so the system does not put earlier text back into the box when the
        // view is recreated.
        inputText.setSaveEnabled(false);
        inputText.setFocusable(true);
        inputText.setFocusableInTouchMode(true);
        inputText.requestFocus();
        updateHint();
        // The watcher is added after updateHint has cleared the field, so the counter follows only
        // later edits.
        inputText.addTextChangedListener(this);

        selectIcon.setOnClickListener(this);
        rootView.findViewById(R.id.id_btn).setOnClickListener(this);
    }

    /**
     * Picks the hint from replyTo and empties the field, so switching between a reply and a plain
     * comment drops any draft. Before the view exists it returns, and initViews calls it again
     * later.
     */
    public final void updateHint() {
        if (inputText == null) {
            return;
        }
        if (replyTo != null) {
            inputText.setHint("回复 @" + replyTo.getName());
        } else {
            inputText.setHint("我来说两句");
        }
        inputText.setText("");

    }

    public CommentInputDialogFragment setListener(OnSubmitListener listener) {
        this.listener = listener;
        return this;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = Math.max(1, maxLength);
        if (hintView == null || inputText == null) {
            return;
        }
        // With 12 characters typed and a cap of 200, the counter reads 12/200.
        hintView.setText(inputText.getText().length() + "/" + this.maxLength);
        inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
    }

    public void showReply(FragmentManager fm, CommentBean replyTo) {
        // replyTo is stored before showing. If the view is not built yet, initViews picks it up
        // through updateHint.
        this.replyTo = replyTo;
        updateHint();
        super.show(fm, getClass().getSimpleName());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hintView == null || inputText == null) {
            return;
        }
        hintView.setText(inputText.getText().length() + "/" + this.maxLength);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_icons) {
            //选择图片
            ArrayList<MediaEntity> list = new ArrayList<>();
            for (MediaEntity e : selectedImages) {
                list.add(e);
            }
            // Only one image can be picked, and the result comes back in showSelectedImages.
            ImagePicker.create().setImageQuery().setMax(1).setSelects(list)
                    .startFromFragmentWithCallback(this, this::showSelectedImages);
        } else if (R.id.id_btn == v.getId()) {
            //提交内容
            String content = inputText.getText().toString();
            // Only an empty string is refused. Text made only of spaces is still sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast("评论内容不能为空!");
                return;
            }
            if (listener != null) {
                // A fresh list is passed, so clearing selectedImages in onDestroy does not empty
                // the list the listener received.
                listener.onCommentSubmit(this, content, new ArrayList<>(selectedImages), replyTo == null ? 0 : replyTo.getId());
            }
            dismissAllowingStateLoss();
        }
    }

    private void showSelectedImages(List list) {
        // The callback result replaces the old selection rather than adding to it.
        selectedImages.clear();
        if (list != null && list.size() > 0) {
            for (Object o : list) {
                // Only ImageEntity entries are kept. Nulls and other media types are dropped.
                if (o != null && o instanceof ImageEntity) {
                    selectedImages.add((MediaEntity) o);
                }
            }
        }
        if (selectedImages.size() > 0) {
            // The thumbnail is decoded from the first image's path at 120 by 120. An empty result
            // puts back the default select icon.
            selectIcon.setImageBitmap(ImageUtils.decodeBitmap(selectedImages.get(0).getPath(), 120, 120));
        } else {
            selectIcon.setImageResource(R.mipmap.ic_module_comment_pic_select);
        }
    }

    @Override
    public void onDestroy() {
        selectedImages.clear();
        listener = null;
        super.onDestroy();
    }

    public interface OnSubmitListener {

        void onCommentSubmit(CommentInputDialogFragment dialog, String comment, ArrayList<MediaEntity> images, long replyId);
    }
}
