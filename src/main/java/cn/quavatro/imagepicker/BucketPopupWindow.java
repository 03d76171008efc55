/*
 * Shows a full-width drop-down list of albums under an anchor view and reports which row was
 * tapped. showBuckets binds a new adapter and the listener, then opens the window only if it is
 * closed. A row click passes its position to that listener and then dismisses the window.
 */
package cn.quavatro.imagepicker;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.quavatro.imagepicker.entity.AlbumEntity;
import cn.quavatro.imagepicker.view.MaxHeightListView;

import ui.picker.BucketAdapter;

import java.util.List;

public class BucketPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    public interface BucketSelectListener {
        void onBucketSelected(int position);
    }

    public ListView listView;
    /**
     * Replaced on every showBuckets call. If it is null, a click only dismisses the window.
     */
    public BucketSelectListener bucketListener;

    public BucketPopupWindow(Activity context) {
        setupView(context);
    }

    public final void setupView(Activity context) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listView = new MaxHeightListView(context);
        listView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        listView.setOnItemClickListener(this);
        listView.setSelector(android.R.color.transparent);
        setContentView(listView);
        // Being focusable and outside-touchable, with a non-null background, lets a touch outside
        // the list close the window.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        setAnimationStyle(R.style.up_to_bottom_popwin_anim_style);
    }

    public BucketPopupWindow setDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    public void showBuckets(View parent, List<AlbumEntity> items, BucketSelectListener listener) {
        bucketListener = listener;
        BucketAdapter adapter = new BucketAdapter(items);
        listView.setAdapter(adapter);
        // Calling showBuckets while the window is open only swaps the list contents in place.
        if (!isShowing()) {
            super.showAsDropDown(parent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (bucketListener != null) {
            bucketListener.onBucketSelected(position);
        }
        // Dismiss runs after the callback, so any dismiss listener fires after the selection has
        // been delivered.
        dismiss();
    }
}
