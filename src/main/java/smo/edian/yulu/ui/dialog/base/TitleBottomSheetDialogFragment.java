/*
 * Adds a shared title row to bottom-sheet dialogs. initViews looks up optional title, back and
 * submit views and makes this fragment the click listener of both buttons. Subclasses choose which
 * buttons show through the two overridable flags. A click on either button dismisses the sheet,
 * and submit first runs the onSubmit hook.
 */
package smo.edian.yulu.ui.dialog.base;

import android.view.View;
import android.widget.TextView;

import smo.edian.yulu.R;

public abstract class TitleBottomSheetDialogFragment extends BaseBottomSheetDialogFragment {

    public TextView titleView;

    @Override
    public void initViews(View rootView) {
        titleView = rootView.findViewById(R.id.title);
        View view = rootView.findViewById(R.id.back);
        // Back and submit are optional in the layout, so a layout without one of them is skipped
        // instead of failing.
        if (view != null) {
            view.setOnClickListener(this);
            view.setVisibility(isBackVisible() ? View.VISIBLE : View.GONE);
        }

        view = rootView.findViewById(R.id.submit);
        if (view != null) {
            view.setOnClickListener(this);
            view.setVisibility(isSubmitVisible() ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isBackVisible() {
        return true;
    }

    public boolean isSubmitVisible() {
        return true;
    }

    /**
     * A null text is shown as empty. The call does nothing before initViews has found the title
     * view.
     */
    public void setTitle(String text) {
        if (titleView == null) {
            return;
        }
        titleView.setText(text == null ? "" : text);
    }

    public void onSubmit() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            onSubmit();
        }
        // Reached for back and submit alike, so back only closes the sheet, while submit runs
        // onSubmit before closing.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        titleView = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        getView().clearFocus();
        super.onDestroyView();
    }
}
