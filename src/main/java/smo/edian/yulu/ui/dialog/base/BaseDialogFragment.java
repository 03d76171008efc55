/*
 * Base dialog fragment that keeps its content view across view re-creations and splits setup into
 * phases. initView runs only when the view is first created, onContentReady runs on every
 * creation, and loadData is deferred until the main thread's message queue is idle. The state
 * bundle passed to the phases carries a "first" flag that says whether the view is new. onStart
 * makes the window a full-width, bottom-anchored panel with a transparent background, and lets
 * adjustWindow change those parameters first. The content view reference is dropped only in
 * onDestroy.
 */
package smo.edian.yulu.ui.dialog.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.support.ServiceLocator;

import service.LoginService;
import service.StatusBarService;

import smo.edian.yulu.R;

public abstract class BaseDialogFragment extends androidx.fragment.app.DialogFragment {

    public View contentView;

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // A null arguments bundle or null saved state is replaced by an empty one, so subclasses
        // always receive non-null bundles.
        Bundle bundle = null == this.getArguments() ? new Bundle() : this.getArguments();
        savedInstanceState = null == savedInstanceState ? new Bundle() : savedInstanceState;

        // A view kept from an earlier onCreateView is reused instead of being inflated again.
        if(null == this.contentView){
            this.contentView = this.createContentView(inflater,container);
            if(null == this.contentView){
                // A subclass must return a positive layout id or override createContentView; a
                // null view fails at once.
                throw new RuntimeException("Fragment View 不能为空!");
            }
            this.initView(this.contentView,bundle,savedInstanceState);
            // first is true here and false on reuse, so onContentReady and loadData can tell a new
            // view from a reused one.
            savedInstanceState.putBoolean("first",true);
        }else {
            // A reused view may still sit in its old parent. It is detached first because a view
            // that has a parent cannot be added to another.
            ViewParent viewParent = contentView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(contentView);
            }
            savedInstanceState.putBoolean("first",false);
        }
        this.onContentReady(this.contentView,bundle,savedInstanceState);

        // Copied to an effectively final local so the lambda can capture it.
        Bundle inBundle = savedInstanceState;
        // The idle handler fires once the queue has no pending messages, after the current
        // creation work. runIdleLoad returns false, which removes the handler after a single run.
        Looper.myQueue().addIdleHandler(() -> BaseDialogFragment.this.runIdleLoad(bundle,inBundle));

        return this.contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if(null != window){
            // The transparent background lets the layout's own shape show. The width is the screen
            // width in pixels and the height wraps the content.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.BOTTOM;

            DisplayMetrics d = this.getResources().getDisplayMetrics(); // 获取屏幕宽、高

            windowParams.width = d.widthPixels; //设置宽度
            windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // adjustWindow runs after the defaults are set and before they are applied, so an
            // override can replace gravity, width or height.
            this.adjustWindow(windowParams,d);
            window.setAttributes(windowParams);
            // Clearing translucent status and drawing system bar backgrounds lets the navigation
            // bar colour set on the next line take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            ServiceLocator.get(StatusBarService.class).setNavigationBarColor(window,getResources().getColor(R.color.colorNavigation,null));
        }
    }


    @Nullable
    public View createContentView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container) {
        int layouId = this.getLayoutId();
        // A layout id of zero or less returns null, which onCreateView rejects.
        if(layouId > 0){
            return inflater.inflate(layouId,container,false);
        }
        return null;
    }

    public void adjustWindow(WindowManager.LayoutParams windowParams,DisplayMetrics metrics){

    }

    public void onContentReady(View contentView, Bundle args, Bundle savedInstanceState){

    }

    public abstract void initView(View contentView, Bundle args, Bundle savedInstanceState);

    public abstract void loadData(View contentView, Bundle args, Bundle savedInstanceState);

    public final boolean runIdleLoad(Bundle args,Bundle savedInstanceState){
        // Loading is skipped if onDestroy already dropped the view before the queue went idle.
        if(null != this.contentView){
            loadData(contentView,args,savedInstanceState);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The content view is handed to LoginService.release before the reference is cleared.
        ServiceLocator.get(LoginService.class).release(this.contentView);
        this.contentView = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaching here lets onCreateView add the kept view to a new parent when it reuses it.
        ViewParent viewParent = contentView.getParent();
        if(viewParent!=null && viewParent instanceof ViewGroup) {
            ((ViewGroup)viewParent).removeView(contentView);
        }
        super.onDestroyView();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @androidx.annotation.Nullable String tag) {
        try {
            // Any exception from super.show is caught and ignored, so the dialog just does not
            // appear.
            super.show(manager, tag);
        }catch (Exception e){

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside the window cancels the dialog.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    @LayoutRes
    public abstract int getLayoutId();
}
