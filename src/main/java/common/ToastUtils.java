/*
 * Toast helpers in which every variant ends in Toast.makeText on the application context from
 * AppContext, so callers need no Activity. All variants use LENGTH_SHORT except showToastLong and
 * an explicit duration.
 */
package common;

import android.widget.Toast;

import androidx.annotation.StringRes;

import app.AppContext;

public class ToastUtils {

    /**
     * showToast, showMessage, showToast2, showToastShort, show, showHintToast, showWarning,
     * showToastWarning, showSuccess and showError behave identically; none changes the toast's
     * style.
     */
    public static void showToast(CharSequence msg) {
        ToastUtils.showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(CharSequence msg) {
        ToastUtils.showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast2(CharSequence msg) {
        ToastUtils.showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(CharSequence msg) {
        ToastUtils.showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence msg) {
        ToastUtils.showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showHintToast(CharSequence msg) {
        ToastUtils.showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showWarning(CharSequence msg) {
        ToastUtils.showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastWarning(CharSequence msg) {
        ToastUtils.showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showSuccess(CharSequence msg) {
        ToastUtils.showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showError(CharSequence msg) {
        ToastUtils.showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(CharSequence msg) {
        ToastUtils.showToastWithDuration(msg, Toast.LENGTH_LONG);
    }

    /**
     * Uses the resource overload of makeText, which resolves the id when called, so an unknown id
     * throws Resources.NotFoundException.
     */
    public static void showToastRes(@StringRes int resId) {
        showToastResWithDuration(resId, Toast.LENGTH_SHORT);
    }

    public static void showToastResWithDuration(@StringRes int resId, int duration) {
        Toast.makeText(AppContext.getContext(), resId, duration).show();
    }

    /**
     * Toast.makeText needs a thread with a Looper, usually the main thread. FeedUtils calls these
     * helpers from main-thread observers or UI callbacks.
     */
    public static void showToastWithDuration(CharSequence msg, int duration) {
        Toast.makeText(AppContext.getContext(), msg, duration).show();
    }
}
