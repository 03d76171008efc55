/*
 * Shows a dialog with a close button and one image described by an ImageBean. showInsert creates
 * the fragment with the bean and shows it only when given a manager and a valid bean. In
 * onViewCreated, the application's ImageLoader creates an ImageView sized by the bean's aspect
 * ratio, loads the icon into it and adds it to the layout's icon container. The image view carries
 * the bean's URL as a tag and uses the shared default click listener, so taps on the image are
 * handled outside this class.
 */
package cn.quavatro.core.component.insert;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.quavatro.core.BaseApplication;
import smo.edian.yulu.R;
import cn.quavatro.core.bean.common.ImageBean;

import router.ClickListeners;

import loader.ImageLoader;

public class InsertDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set once at construction and never written to the fragment's saved state, so it is null
     * after the system recreates the dialog through the no-argument constructor.
     */
    public final ImageBean imageBean;

    /**
     * Used by the fragment manager when it recreates the dialog. There is no bean then, so the
     * dialog closes itself in onViewCreated.
     */
    public InsertDialogFragment() {
        this(null);
    }

    public InsertDialogFragment(ImageBean imageBean) {
        this.imageBean = imageBean;
    }

    public static void showInsert(FragmentManager manager, ImageBean bean){
        // A null manager or an invalid bean means nothing is shown and nothing is reported.
        if(manager != null && bean != null  && bean.isValid()){
            new InsertDialogFragment(bean)
                    .show(manager, InsertDialogFragment.class.getName());
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.close){
            // Allowing state loss keeps a click that arrives after the host has saved its state
            // from throwing.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonAppDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dg = super.onCreateDialog(savedInstanceState);
        // Touches outside the dialog do not close it, so the close button is the way out; the back
        // key is not affected by this setting.
        dg.setCanceledOnTouchOutside(false);
        return dg;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lib_insert_app_dialog,container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ImageLoader loader = BaseApplication.getInstance().getResourceCache();
        if(imageBean == null
                || !imageBean.isValid()
                || loader == null){
            dismissAllowingStateLoss();
            return;
        }
        view.findViewById(R.id.close).setOnClickListener(this);
        ViewGroup container = view.findViewById(R.id.id_icon_container);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values, so the view fills the
        // container's width and takes its height from the content and aspect ratio.
        ImageView imageView = loader.createImageView(container,-1,-2, imageBean.getAspectRatio());
        loader.loadImage(imageView, imageBean.getIconUri(), imageBean.getAspectRatio(), imageBean.isGif(),true);
        container.addView(imageView, -1,-2);
        // The URL is tagged under R.id.url before the shared listener is attached, so it is
        // already on the view when any click reaches that listener.
        imageView.setTag(R.id.url, imageBean.getUrl());
        imageView.setOnClickListener(ClickListeners.getDefault());
    }
}
