/*
 * Hosts fragments in a screen with a title bar and a back button, and ties the shared Tracker
 * singleton to the activity lifecycle. The Tracker is reset on create and on finish, paused and
 * resumed with the activity, and checked before any back navigation. Activity results go to both
 * the parent class and SocialManager. A back press, from the system or the left button, first
 * removes a VerifyPhonePageFragment entry from the back stack if there is one, and otherwise falls
 * back to the default behaviour.
 */
package smo.edian.yulu.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import cn.quavatro.social.SocialManager;
import cn.quavatro.ui.FragmentHandlerActivity;

import player.Tracker;

import smo.edian.yulu.R;
import smo.edian.yulu.ui.user.common.page.VerifyPhonePageFragment;

/**
 * 公共的 Activity，用于承载 fragment
 */
public class CommonActivity extends FragmentHandlerActivity implements View.OnClickListener {

    /**
     * Bound in initView; the setTitle overrides update it only after it has been bound.
     */
    public TextView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    public void initView() {
        super.initView();
        titleView = (TextView) findViewById(R.id.title);
        findViewById(R.id.left).setOnClickListener(this);
    }

    @Override
    public void finish() {
        Tracker.getInstance().reset();
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to SocialManager so its pending requests can complete.
        SocialManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the tracker reports busy, back presses are ignored entirely.
        if (Tracker.getInstance().isBusy()) {
            return;
        }
        // 返回栈中有手机验证页面时，先将其弹出
        FragmentManager manager = getSupportFragmentManager();
        int index = -1;
        if (null != manager) {
            // Searches from the newest entry down for one named after the class's simple name.
            // Popping inclusively removes that entry and every entry added after it.
            for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
                FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
                if (null != entry && VerifyPhonePageFragment.class.getSimpleName().equals(entry.getName())) {
                    manager.popBackStackImmediate(VerifyPhonePageFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    index = i;
                    break;
                }
            }
        }
        // Default back handling runs only when no verification page was popped, and any exception
        // it throws is swallowed.
        if (index < 0) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left) {
            onBackPressed();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tracker is reset before the parent's onCreate runs.
        clearSession();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        Tracker.getInstance().pause();
        super.onPause();

    }

    @Override
    public void onResume() {
        Tracker.getInstance().resume();
        super.onResume();
    }

    public void clearSession() {
        Tracker.getInstance().reset();
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // The string resource is resolved again so the custom title view shows the same text as
        // the window title.
        if (null != titleView && null != getResources().getString(titleId)) {
            titleView.setText(getResources().getString(titleId));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (null != titleView && null != title) {
            titleView.setText(title);
        }
    }


}
