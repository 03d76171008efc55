/*
 * Bottom sheet offering a text post or an image post. Both options go through one click handler.
 * It first lets the login service block the action, then opens the matching publish route, then
 * schedules its own dismissal.
 */
package smo.edian.yulu.ui.dialog;

import android.view.View;

import app.support.ServiceLocator;

import router.ClickListeners;

import service.LoginService;

import smo.edian.yulu.R;
import smo.edian.yulu.ui.dialog.base.BaseBottomSheetDialogFragment;

public class SelectPostsTypeDialogFragment extends BaseBottomSheetDialogFragment {

    @Override
    public void initViews(View rootView) {
        rootView.findViewById(R.id.publish_text).setOnClickListener(this);
        rootView.findViewById(R.id.publish_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        LoginService loginService = ServiceLocator.get(LoginService.class);
        // When intercept() returns true, the sheet stays open and no route is opened.
        if(loginService.intercept()){
            return;
        }
        switch (v.getId()){
            case R.id.publish_image:
                ClickListeners.getInstance().open(getActivity(),this,"/posts/publish?p=image");
                break;
            case R.id.publish_text:
                ClickListeners.getInstance().open(getActivity(),this,"/posts/publish?p=text");
                break;
        }

        // Dismissal is posted on the clicked view 1200 ms later rather than done at once. The
        // state-loss variant tolerates the fragment's state having been saved by then.
        v.postDelayed(() -> this.dismissSelf(),1200);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_add_posts;
    }

    private void dismissSelf(){
        this.dismissAllowingStateLoss();
    }
}
