/*
 * Modal consent dialog fragment that asks the user to accept the user agreement and the privacy
 * agreement. The static show() builds an instance, attaches a ResultCallback and adds it to the
 * activity's fragment manager. onViewCreated wires the agree and disagree buttons and the
 * agreement line, which also acts as a checkbox whose state is the TextView's selected flag. Agree
 * is refused with a toast until the box is ticked; agree or disagree then reports the choice
 * through the callback and dismisses. Outside touches and every key, including back, are
 * swallowed, so only the buttons close it.
 */
package smo.edian.yulu.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import common.ToastUtils;

import span.SpanTextBuilder;

import font.FontHelper;

import smo.edian.yulu.R;
import smo.edian.yulu.common.other.UrlClickableSpan;

public class PermissionsFragmentDaialog extends DialogFragment implements View.OnClickListener {

    /**
     * The agreement line that acts as the checkbox; its isSelected() value is the only record of
     * whether the user has agreed.
     */
    public TextView radioView;

    public static void show(FragmentActivity activity, PermissionsFragmentDaialog.ResultCallback callback){
        // A null activity makes show do nothing, so the callback is never called.
        if(null == activity){
            return;
        }
        PermissionsFragmentDaialog dialog = new PermissionsFragmentDaialog();
        dialog.setCallback(callback);
        dialog.show(activity.getSupportFragmentManager(),"PermissionsFragmentDaialog");
    }

    public static boolean consumeKeyEvent(DialogInterface dialog, int keyCode, KeyEvent event){
        // Returning true for every key consumes it, so the back key cannot dismiss the dialog.
        return true;
    }

    public PermissionsFragmentDaialog.ResultCallback callback;
    public void setCallback(PermissionsFragmentDaialog.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void dismissAllowingStateLoss() {
        // The callback is dropped before dismissing, so no result reaches it after the dialog
        // closes.
        this.callback = null;
        super.dismissAllowingStateLoss();
    }

    public interface ResultCallback{
        public void onResult(boolean agree);
    }

    @Override
    public void onClick(View v) {
        if(R.id.id_radio == v.getId()){
             // Tapping the agreement line flips the tick by rebuilding its text with the opposite
             // state.
             this.updateAgreeState(!this.radioView.isSelected());
             return;
        }

        if(R.id.id_btn_agree == v.getId()){
            // Agree without the tick shows a toast asking the user to tick both agreements, and
            // returns without a callback or dismissal.
            if(!this.radioView.isSelected()){
                ToastUtils.showToastShort("请同意并勾选用户协议及隐私协议");
                return;
            }
        }

        if(null != this.callback){
            // Any id other than disagree reports true. With only agree and disagree reaching this
            // line, agree yields true and disagree yields false.
            this.callback.onResult(v.getId() != R.id.id_btn_disagree);
        }

        this.dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no frame drawn, the DialogFragment style and the layout decide the look.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragment);
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_permissions, container);
    }

    @Override
    public void onDestroy() {
        this.callback = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart because the dialog exists by then. Outside touches no longer cancel it.
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getDialog().setOnKeyListener((dialog, keyCode, event) -> PermissionsFragmentDaialog.consumeKeyEvent(dialog,keyCode,event));
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // Only the two buttons are wired in this loop; the agreement line gets its listener below.
        final int[] ids = new int[]{R.id.id_btn_agree, R.id.id_btn_disagree};
        for (int index = 0; index < ids.length; index++){
            view.findViewById(ids[index]).setOnClickListener(this);
        }

        this.radioView = view.findViewById(R.id.id_radio);
        FontHelper.getInstance().applyFont(this.radioView,"iconfont");
        // LinkMovementMethod lets the clickable spans in the text respond to taps, so the two
        // agreement names act as links.
        this.radioView.setMovementMethod(LinkMovementMethod.getInstance());
        this.radioView.setOnClickListener(this);
        // The dialog starts unticked, so the user must tick explicitly before agree is accepted.
        this.updateAgreeState(false);
    }

    private void updateAgreeState(boolean agree){
        // Before onViewCreated the view is null and the call does nothing.
        if(null == this.radioView){
            return;
        }

        SpanTextBuilder spanBuilder = new SpanTextBuilder();
        // A leading icon glyph, drawn with the icon font applied in onViewCreated, shows the
        // ticked or unticked state through its text and colour. The two agreement names follow as
        // coloured link spans.
        if(agree){
            spanBuilder.appendSpan(this.getResources().getString(R.string.icon_xuanze), new ForegroundColorSpan(ContextCompat.getColor(this.getContext().getApplicationContext(),R.color.colorAccent)));
        }else {
            spanBuilder.appendSpan(this.getResources().getString(R.string.icon_unxuanze), new ForegroundColorSpan(ContextCompat.getColor(this.getContext().getApplicationContext(),R.color.controller_bg_dark)));
        }
        spanBuilder.append(" 我已阅读并同意 ");
        spanBuilder.appendSpans("用户协议",new UrlClickableSpan("用户协议","https://cdn.example/app/view/user_agreement.html?t=1"), new ForegroundColorSpan(ContextCompat.getColor(this.getContext().getApplicationContext(),R.color.colorAccent)));
        spanBuilder.append(" 及 ");
        spanBuilder.appendSpans("隐私协议", new UrlClickableSpan("隐私协议","https://cdn.example/app/view/privacy.html?t=1"), new ForegroundColorSpan(ContextCompat.getColor(this.getContext().getApplicationContext(),R.color.colorAccent)));

        this.radioView.setText(spanBuilder);
        // The selected flag is set after the text. onClick reads it both to toggle the tick and to
        // decide whether agree is allowed.
        this.radioView.setSelected(agree);
    }
}
