/*
 * Hosts the home screen's tabs: onFragmentCreate turns each tab's type string into a fragment
 * page, and onTabClick decides which clicks go through, which wait for login and which open the
 * post-type dialog instead. The notice tab badge is set from UpdateChecker when the tabs are
 * built, and again on every UpdateEvent delivered through EventBus. EventBus registration happens
 * in onCreate and is undone in onDestroy. Tracker is paused, resumed and released in step with the
 * activity lifecycle, and it gets first claim on the back key. menuIconAnimation is loaded once
 * the window is attached and drives the icon animation on ordinary tab clicks.
 */
package smo.edian.yulu.ui.home;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import app.user.UserManager;

import cn.quavatro.core.bean.tab.ViewsConfig;
import cn.quavatro.core.bean.user.UserToken;
import cn.quavatro.core.bean.view.DataViewBean;
import cn.quavatro.push.PushManager;
import cn.quavatro.ui.FragmentHostActivity;
import cn.quavatro.ui.FragmentTabHostActivity;

import com.airbnb.lottie.LottieAnimationView;

import config.ViewsConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.interaction.PostInteraction;

import notice.UpdateChecker;

import services.BackPressPolicy;
import service.LoginService;
import service.PermissionService;

import smo.edian.yulu.App;
import smo.edian.yulu.R;
import smo.edian.yulu.module.restricted.RestrictedModeManager;
import smo.edian.yulu.ui.dialog.SelectPostsTypeDialogFragment;
import smo.edian.yulu.ui.home.fragment.notice.NoticeFragment;
import smo.edian.yulu.ui.home.fragment.user.UserFragment;
import smo.edian.yulu.ui.template.MultipleDataViewFragment;
import smo.edian.yulu.ui.template.SingleDataViewFragment;
import smo.edian.yulu.ui.template.SingleTitleDataViewFragment;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

import statusbar.StatusBarHelper;

import app.support.ServiceLocator;

import common.ToastUtils;

import player.Tracker;

public class HomeViewActivity extends FragmentTabHostActivity  {


    public Animation menuIconAnimation;
    public SelectPostsTypeDialogFragment postsTypeDialog;

    @Override
    public FragmentHostActivity.FragmentPage onFragmentCreate(String id, String type, String data) {
        // The page built by the base class is passed as the last argument of each
        // FragmentPage.create below, and it is returned unchanged for any type not matched here.
        FragmentHostActivity.FragmentPage fragmentPage = super.onFragmentCreate(id, type, data);
        if ("single_ex".equals(type)) {
            fragmentPage = FragmentPage.create(id, SingleTitleDataViewFragment.class, null, fragmentPage);
        } else if ("multiple_ex".equals(type)) {
            // Both "multiple_ex" and "multiple" map to MultipleDataViewFragment; only the single
            // types differ, with "single_ex" getting the title variant.
            fragmentPage = FragmentPage.create(id, MultipleDataViewFragment.class, null, fragmentPage);
        } else if ("single".equals(type)) {
            fragmentPage = FragmentPage.create(id, SingleDataViewFragment.class, null, fragmentPage);
        } else if ("multiple".equals(type)) {
            fragmentPage = FragmentPage.create(id, MultipleDataViewFragment.class, null, fragmentPage);
        } else if ("user".equals(type)) {
            fragmentPage = FragmentPage.create(id, UserFragment.class, null, fragmentPage);
        } else if ("notice".equals(type)) {
            ViewsConfig config = ViewsConfigManager.getConfig();
            // Without a loaded views config the notice tab gets no page, and the method returns
            // null.
            if (null == config) return null;
            Bundle bundle = new Bundle();
            try {
                // The view id is the part of data before the first colon, so "12:abc" looks up
                // view 12. A null or non-numeric data string throws and falls to the default bean
                // in the catch, while a well-formed id with no matching view returns null.
                DataViewBean bean = config.getView(Integer.parseInt(data.split(":")[0]));
                if(null == bean) return null;
                bundle.putSerializable("data", bean);
            }catch (Exception e) {
                // 配置无法解析时使用默认的消息列表
                bundle.putSerializable("data",
                        new DataViewBean("notice", "消息", "app/notice/list", new int[]{115, 10}, true, true, false, 1, false, "你暂时没有收到消息","到底了，没有更多了～", 1));
            }

            fragmentPage = FragmentPage.create(id, NoticeFragment.class, bundle, fragmentPage);
        }

        return fragmentPage;
    }

    @Override
    public void onTabsInitialized() {
        super.onTabsInitialized();
        StatusBarHelper.apply(this);

        // 更新消息角标
        String id = "notice";
        // The current unread count is applied here so the badge is correct before the first
        // UpdateEvent arrives.
        int val = UpdateChecker.getInstance().getUnreadCount();
        setTabBadge(id, val);
    }

    @Override
    public void beforeExit() {
        super.beforeExit();
        // Tracker is released on both beforeExit and finish, so it is let go whichever exit path
        // runs.
        Tracker.getInstance().release();
    }

    @Override
    public void finish() {
        Tracker.getInstance().release();
        super.finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loaded only once; onTabClick skips the icon animation while this is still null.
        if(null == menuIconAnimation) {
            menuIconAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_icon_change);
        }
    }

    @Override
    public void onBackPressed() {
        // Tracker 处理了返回事件时，本层不处理
        if(Tracker.getInstance().onBackPressed()) {
            return;
        }
        // 返回按键处理规则
        if (ServiceLocator.get(BackPressPolicy.class).shouldExit()) {
            // Only when the policy allows exit does the default back handling run; otherwise a
            // toast asks for a second press.
            super.onBackPressed();
        } else {
            ToastUtils.show("再次点击，退出程序~");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        menuIconAnimation = null;
        UpdateChecker.release();
        EventBus.getDefault().unregister(this);
        // Pending post interactions are uploaded before super.onDestroy and the possible app exit
        // below.
        PostInteraction.uploadPendingActions(0L);

        if (null != postsTypeDialog) {
            // dismissAllowingStateLoss is used because the activity state may already be saved at
            // this point, and a plain dismiss would then throw.
            postsTypeDialog.dismissAllowingStateLoss();
        }
        postsTypeDialog = null;

        super.onDestroy();

        // The whole app exits when the home screen is destroyed, except while restricted mode is
        // on.
        if (!RestrictedModeManager.getInstance().isEnabled()) {
            App.getInstance().exit();
        }

    }


    @Override
    public void onPause() {
        // Tracker is paused before the base onPause and resumed before the base onResume, and
        // every resume also asks the App to schedule a refresh.
        Tracker.getInstance().pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        Tracker.getInstance().resume();
        super.onResume();
        App.getInstance().scheduleRefresh();
    }

    @Override
    public boolean onTabClick(View v, String p, int id, Object object, Object activity) {

        // 未登录，点击消息，则先登录
        if ("notice".equals(object) && !UserManager.getInstance().isLoggedIn()) {
            UserAuthorizeActivity.requireLogin(this, userToken -> continueAfterTokenCheck(v, p, id, object, activity, userToken));
            // Returning false skips the base click handling for now; continueAfterTokenCheck
            // replays it once login yields a valid token.
            return false;
        }

        // 点击 +，需要登录后选择发布类型
        if ("click".equals(object)) {
            // When intercept() returns true nothing else happens, though the click is still
            // consumed; otherwise login is required and the post-type dialog follows a valid
            // token.
            if (!ServiceLocator.get(LoginService.class).intercept()) {
                UserAuthorizeActivity.requireLogin(this, userToken -> showPostsTypeDialog(userToken));
            }
            return false;
        }

        // 位置权限申请
        if("faxian".equals(object)) {
            // The permission request does not stop the click, which falls through to the normal
            // tab handling below.
            ServiceLocator.get(PermissionService.class).request(this, Manifest.permission.ACCESS_FINE_LOCATION);
        }

        boolean b = super.onTabClick(v, p, id, object, activity);
        // The icon animates only when the base handler returned false and the animation has
        // loaded, and Lottie views are left alone.
        if (!b && null != menuIconAnimation) {
            // 按钮点击动画
            View ic_icon = v.findViewById(R.id.icon);
            if (null != ic_icon && !(ic_icon instanceof LottieAnimationView)) {
                ic_icon.startAnimation(menuIconAnimation);
            }
        }


        return b;
    }

    public final void showPostsTypeDialog(UserToken token) {
        // A null or invalid token, as from a cancelled login, shows nothing.
        if (null != token && token.isValid()) {
            new SelectPostsTypeDialogFragment()
                    .show(getSupportFragmentManager(), SelectPostsTypeDialogFragment.class.getSimpleName());
        }
    }

    public final void continueAfterTokenCheck(View v, String p, int id, Object object, Object activity, UserToken userToken) {
        if (null == userToken || !userToken.isValid()) {
            return;
        }
        // The deferred base click is replayed with the original arguments, then the tab is
        // selected by id explicitly.
        super.onTabClick(v, p, id, object, activity);
        tabHost.select(id);
        PushManager.getInstance().isNotificationEnabled(getApplicationContext());
    }

    @Subscribe
    public void onUpdateNotice(UpdateChecker.UpdateEvent event) {
        String id = "notice";
        // A null event resets the badge to zero.
        int val = event == null ? 0 : event.getCount();
        setTabBadge(id, val);
    }
}
