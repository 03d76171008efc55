/*
 * Bottom sheet dialog that always shows the dialog_bottom_item_view layout. The one-argument
 * constructor passes theme 0, which makes BottomSheetDialog resolve its default bottom sheet
 * theme.
 */
package smo.edian.yulu.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import smo.edian.yulu.R;

public class BottomItemDialog extends BottomSheetDialog {
    public BottomItemDialog(@NonNull Context context) {
        super(context, 0);
    }

    public BottomItemDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //这里实现自己的布局，例如：
        this.setContentView(R.layout.dialog_bottom_item_view);
    }
}
