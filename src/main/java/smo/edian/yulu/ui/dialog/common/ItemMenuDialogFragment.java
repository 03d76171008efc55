/*
 * Bottom-sheet menu that turns a list of MenuItem entries into tappable text rows above a cancel
 * button. The static show builds a new instance, copies the items and listener into it and shows
 * it. initViews then adds one row per usable item into the content container. Each row carries its
 * item's tag, and a tap reports that tag, or "cancel" with isCancel true, to OnItemClickListener
 * before the sheet closes.
 */
package smo.edian.yulu.ui.dialog.common;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import smo.edian.yulu.R;
import smo.edian.yulu.ui.dialog.base.BaseBottomSheetDialogFragment;

public class ItemMenuDialogFragment extends BaseBottomSheetDialogFragment {

    /**
     * A textColor of 0 means the colorTitleText resource is used, and bold turns on fake-bold
     * painting. The two-argument constructor leaves both at those defaults.
     */
    public static class MenuItem {

        public String text;
        public String tag;
        public int textColor;
        public boolean bold;

        public MenuItem(String tag, String text) {
            this.tag = tag;
            this.text = text;
        }

        public static String getText(MenuItem item) {
            return item.text;
        }

        public static int getTextColor(MenuItem item) {
            return item.textColor;
        }

        public static boolean isBold(MenuItem item) {
            return item.bold;
        }

        public static String getTag(MenuItem item) {
            return item.tag;
        }

        public MenuItem(String tag, String text, int textColor, boolean bold) {
            this.tag = tag;
            this.text = text;
            this.textColor = textColor;
            this.bold = bold;
        }
    }

    public final List<MenuItem> items = new ArrayList<>();
    /**
     * When it is null or empty, the cancel row shows the default cancel text.
     */
    public CharSequence cancelText;
    public OnItemClickListener listener;
    public ViewGroup container;

    public static void show(FragmentManager fm, List<MenuItem> items, OnItemClickListener listener) {
        ItemMenuDialogFragment f = new ItemMenuDialogFragment();
        f.listener = listener;
        // Items are copied, so later changes to the caller's list do not affect the menu. A null
        // list gives a menu with only the cancel row.
        f.items.clear();
        if (items != null) {
            f.items.addAll(items);
        }
        f.show(fm, ItemMenuDialogFragment.class.getSimpleName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_item_menu;
    }

    @Override
    public void initViews(View view) {
        container = view.findViewById(R.id.content);
        // Drops rows left in the container so items are not added twice.
        container.removeAllViews();

        for (MenuItem item : items) {
            addItemView(item);
        }

        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        cancel.setOnClickListener(this);
    }

    /**
     * Row height in pixels. The value -1 means it has not been computed yet.
     */
    public int itemHeight = -1;

    public final void addItemView(MenuItem item) {
        // Null items and items with empty text are skipped and add no row.
        if (item == null || TextUtils.isEmpty(MenuItem.getText(item))) {
            return;
        }

        // Any value under 50 counts as unset and is replaced by DensityUtils.dp2px(50). A value of
        // 50 or more is reused for later rows.
        if (itemHeight < 50) {
            itemHeight = DensityUtils.dp2px(50.0F);
        }

        TextView view = new TextView(getContext());
        view.setTextSize(14);
        // A color of 0 falls back to colorTitleText, and any other value is used as given.
        view.setTextColor(MenuItem.getTextColor(item) == 0 ? getResources().getColor(R.color.colorTitleText) : MenuItem.getTextColor(item));
        view.getPaint().setFakeBoldText(MenuItem.isBold(item));
        view.setGravity(Gravity.CENTER);
        // onClick reports this tag, so the listener cannot tell apart two items that share a tag.
        view.setTag(MenuItem.getTag(item));
        view.setText(MenuItem.getText(item));
        view.setOnClickListener(this);
        container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            if (listener != null) {
                listener.onItemClick(v, true, "cancel");
            }
        } else {
            if (listener != null) {
                // Any view other than cancel is a menu row, so its tag is read back as the item's
                // tag.
                listener.onItemClick(v, false, (String) v.getTag());
            }
        }
        // The sheet closes after both cancel and item clicks, once the listener has run.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Rows and items are dropped on dismiss. show builds a fresh instance for every menu.
        container.removeAllViews();
        items.clear();
        container = null;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, boolean isCancel, String tag);
    }
}
