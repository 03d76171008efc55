/*
 * Shows one image full screen and lets the user save it through DownloadService. launch puts the
 * URL into the intent. From an Activity with a source view it also adds that view's width and
 * height and starts a shared-element scene transition; otherwise it starts with a fade, or with
 * FLAG_ACTIVITY_NEW_TASK from a non-Activity context. shouldContinueCreate obtains an ImageViewer
 * and rebuilds an ImageBean from the extras, and initContentView places the viewer's view and
 * loads the image.
 */
package cn.quavatro.core.component.photos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.support.ServiceLocator;

import cn.quavatro.core.BaseApplication;
import smo.edian.yulu.R;
import cn.quavatro.core.app.base.BaseActivity;
import cn.quavatro.core.bean.common.ImageBean;
import cn.quavatro.core.module.download.DownloadService;
import cn.quavatro.core.module.permissions.PermissionsHelper;

import service.LoginService;
import service.StatusBarService;

import java.io.Serializable;
import java.util.HashMap;

import download.DownloadTask;

import image.ImageViewer;

import ui.DownloadCallback;

public class PhotoActivity extends BaseActivity implements View.OnClickListener, ImageViewer.Callback {

    /**
     * launch gives the source view this name and initContentView gives the photo view the same
     * one, so the scene transition can pair the two views.
     */
    public final static String TRANSITION_NAME = "SHARED_ICON";
    public ImageViewer viewer;
    public TextView downloadButton;
    public ImageBean image;

    public static void startWithTransition(Activity activity, View from, Intent intent){
        ViewCompat.setTransitionName(from, TRANSITION_NAME);
        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(activity, from, TRANSITION_NAME);
        ContextCompat.startActivity(activity, intent, options.toBundle());
    }

    /**
     * Returns without starting anything when the URL is empty. Width and height are only sent when
     * there is a source view, so a launch without one reaches parseImage with -1 for both.
     */
    public static void launch(@NonNull Context context, @Nullable  View from,@NonNull String url){
        if(TextUtils.isEmpty(url) || context == null){
            return;
        }
        boolean isActivity = context instanceof Activity;
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("url", url);
        if(!isActivity){
            // An activity started from a non-Activity context must be given a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(isActivity && from != null){
            intent.putExtra("w", from.getWidth());
            intent.putExtra("h", from.getHeight());
            startWithTransition((Activity) context, from, intent);
        }else if(isActivity){
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }else{
            context.startActivity(intent);
        }
    }

    public static void launchWithoutView(Context ctx,String url){
        launch(ctx, null, url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_view;
    }

    @Override
    public boolean shouldContinueCreate(Bundle savedInstanceState) {
        // Returns true only when both a viewer and a valid image are available; false means one of
        // them is missing.
        viewer = BaseApplication.getInstance().getResourceCache().createViewer();
        image = parseImage(getIntent());
        return image != null && viewer != null;
    }

    @Override
    public boolean onSaveState(Bundle outState, HashMap<String, Serializable> extras) {
        // Nothing is stored, because shouldContinueCreate reads the image again from the intent.
        return false;
    }

    /**
     * Missing w and h default to -1, so a launch without a source view yields a bean of (url, -1,
     * -1). The bean is returned only if isValid accepts it; otherwise the result is null.
     */
    public final ImageBean parseImage(Intent intent){
        if(intent == null){
            return null;
        }
        ImageBean bean = new ImageBean(
                intent.getStringExtra("url"),
                intent.getIntExtra("w", -1),
                intent.getIntExtra("h", -1)
        );
        return bean.isValid() ? bean : null;
    }

    @Override
    public void applyWindowStyle(StatusBarService statusBarService) {
        statusBarService.makeTransparent(getWindow());
        statusBarService.setDark(getWindow(), false);
        statusBarService.setColor(getWindow(), Color.BLACK);
        statusBarService.setNavLight(getWindow(), false);
    }

    @Override
    public void initContentView() {
        super.initContentView();
        if(viewer == null
                || image == null){
            return;
        }
        // The callback is set before the view is created, so the viewer's onClose can finish the
        // activity.
        viewer.setCallback(this);
        ViewGroup container = findViewById(R.id.frame);
        View photoView = viewer.createView(container, image.getW(), image.getH());
        container.addView(photoView, -1,-1);
        viewer.load(image.getIconUri(), image.getW(), image.getH(), image.isGif());
        // Only launches with a source view carry positive sizes; with the -1 defaults the photo
        // view gets no transition name and no shared-element setup.
        if(image.getW() > 0 && image.getH() > 0){
            ViewCompat.setTransitionName(photoView, TRANSITION_NAME);
            setupSharedElementTransition();
        }
    }

    @Override
    public void initViews() {
        downloadButton = findViewById(R.id.download);
        downloadButton.setOnClickListener(this);
    }

    public final void setupSharedElementTransition(){
        // requestFeature throws once window content exists, so each call is wrapped on its own,
        // and a failure in the first does not skip setting the transitions.
        try {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        } catch (Exception ignore) {
        }
        try {
            Transition transition = new AutoTransition();
            getWindow().setSharedElementEnterTransition(transition);
            getWindow().setSharedElementExitTransition(transition);
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean onRestoreState(Bundle savedInstanceState, HashMap<String, Serializable> extras) {
        return false;
    }

    @Override
    public void initData() {
    }

    public final void download(Boolean allow){
        // The button is disabled before the task starts so repeated taps cannot start it again,
        // and the button itself is handed to DownloadCallback.
        downloadButton.setEnabled(false);
        DownloadService.start(PhotoActivity.this,
                new DownloadTask(2, image.getIcon()),
                new DownloadCallback(downloadButton));
    }

    @Override
    public void onClick(View v) {
        if(ServiceLocator.get(LoginService.class).isLogin()){
            return;
        }
        // A download needs both the parsed image and the button found in initViews.
        if(image == null
                || downloadButton == null){
            return;
        }
        PermissionsHelper.requestStorage(this,
                allow -> download(allow));
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The fade is applied after finish so closing matches the fade that launch uses.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
