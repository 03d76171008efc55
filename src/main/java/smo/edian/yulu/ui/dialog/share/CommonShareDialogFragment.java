/*
 * Shows a bottom-sheet share dialog with two rows of icon-and-label options: a share row and an
 * action row. Subclasses fill them through addShareOptions and addActionOptions. initViews calls
 * setupShareViews, which clears each gallery and hides its parent when the subclass returns false.
 * Each option is inflated by addShareOption, tagged with a string and clicked through this
 * fragment, so subclasses tell options apart in onClick by tag. A dismiss listener set from
 * outside is called on dismiss and then dropped.
 */
package smo.edian.yulu.ui.dialog.share;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.AppContext;

import font.FontHelper;

import app.util.DensityUtils;

import smo.edian.yulu.R;
import smo.edian.yulu.common.widget.RoundBackgroundTextView;
import smo.edian.yulu.ui.dialog.base.BaseBottomSheetDialogFragment;

public abstract class CommonShareDialogFragment extends BaseBottomSheetDialogFragment {

    /**
     * Cleared after it fires in onDismiss and on destroy, so a listener runs at most once per set
     * call.
     */
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Cached width in pixels. Any value below 100, including the initial zero, counts as not yet
     * computed.
     */
    public int itemWidth;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_common_share_view;
    }

    @Override
    public void initViews(View rootView) {
        setupShareViews(rootView);
    }

    /**
     * Returns the holder so callers can restyle the icon or label later, as the favor option does.
     */
    public ShareOptionHolder addShareOption(LayoutInflater inflater, ViewGroup gallery, String tag, String label, String icontext, int iconColor, int backgroundColor) {
        View item = inflater.inflate(R.layout.item_option_icon_text_view, gallery, false);
        ShareOptionHolder holder = new ShareOptionHolder(item);
        // The icon text is drawn with the named icon font, so icontext is expected to be a glyph
        // string from resources.
        FontHelper.getInstance().applyFont(holder.iconView, "iconfont");
        holder.iconView.setBackgroundColor(backgroundColor);
        holder.iconView.setTextColor(iconColor);
        holder.iconView.setText(icontext);
        holder.labelView.setText(label);
        item.setTag(tag);
        item.setOnClickListener(this);

        // A width under 100 means no display metrics were found, so the item keeps the gallery's
        // default layout params.
        int width = getItemWidth();
        if (width < 100) {
            gallery.addView(item);
        } else {
            gallery.addView(item, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return holder;
    }

    // Five options per row across the screen width minus 16dp; cached once computed
    public final int getItemWidth() {
        // Worked example: widthPixels 1080 with 16dp at 48px gives (1080 - 48) / 5 = 206. If
        // neither source yields metrics the result is 0, and the next call tries again.
        if (itemWidth < 100) {
            DisplayMetrics metrics = null;
            try {
                // getResources throws when the fragment is not attached, so the application
                // context is the fallback.
                metrics = getResources().getDisplayMetrics();
            } catch (Exception ignored) {
            }

            if (null == metrics) {
                try {
                    metrics = AppContext.getContext().getResources().getDisplayMetrics();
                } catch (Exception ignored) {
                }
            }
            itemWidth = null == metrics ? 0 : (metrics.widthPixels - DensityUtils.dpToPx(16.0F)) / 5;
        }
        return itemWidth;
    }

    public void setupShareViews(View rootView) {
        if (null == rootView) {
            return;
        }
        final LayoutInflater inflater = getLayoutInflater();
        Resources res = getResources();
        // Either gallery may be absent from the layout, and each is handled only when found.
        final ViewGroup share = (ViewGroup) rootView.findViewById(R.id.share_gallery);
        if (null != share) {
            // Cleared first because setupShareViews can run again on the same root, as the
            // subclasses' show methods do, which would otherwise duplicate the options.
            share.removeAllViews();
            // Hides the gallery's parent, not only the gallery, so the whole row disappears.
            if (!addShareOptions(share, inflater, res)) {
                ((ViewGroup) share.getParent()).setVisibility(View.GONE);
            }
        }

        final ViewGroup action = (ViewGroup) rootView.findViewById(R.id.action_gallery);
        if (null != action) {
            action.removeAllViews();
            if (!addActionOptions(action, inflater, res)) {
                ((ViewGroup) action.getParent()).setVisibility(View.GONE);
            }
        }
    }

    public abstract boolean addShareOptions(ViewGroup gallery, LayoutInflater inflater, Resources res);

    public abstract boolean addActionOptions(ViewGroup gallery, LayoutInflater inflater, Resources res);

    @Override
    public void onDestroy() {
        this.dismissListener = null;
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != dismissListener) {
            dismissListener.onDismiss(dialog);

        }
        dismissListener = null;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public static class ShareOptionHolder {
        public View itemView;
        public RoundBackgroundTextView iconView;
        public TextView labelView;

        public ShareOptionHolder(View context) {
            itemView = context;
            iconView = (RoundBackgroundTextView) context.findViewById(R.id.icon);
            labelView = (TextView) context.findViewById(R.id.text);
        }

    }

}
