/*
 * Builds the user center page. initViews wires each entry view to this fragment's onClick and
 * fills in the version line, and initData binds the header from UserDetailStore. While the view
 * exists the fragment stays registered on EventBus, so each UserInfoEvent rebinds the header and
 * rechecks whether the manager entry should show. Nothing is saved or restored, so every view
 * creation rebinds from the store.
 */
package smo.edian.yulu.ui.home.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.user.UserManager;

import app.util.AppInfoUtils;

import cn.quavatro.core.app.base.BaseFragment;
import cn.quavatro.social.media.WebpageMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import navigation.PageNavigator;

import ui.profile.UserHeaderHolder;

import router.ClickListeners;

import java.io.Serializable;
import java.util.HashMap;

import smo.edian.yulu.R;
import smo.edian.yulu.ui.dialog.share.ShareMediaDialogFragment;
import smo.edian.yulu.ui.setting.page.ManagerPageFragment;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

import userdetail.UserDetailStore;

/**
 * 用户中心，订阅用户信息更新
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

    public UserHeaderHolder userPanel;


    public View auditView;

    @Override
    public  int getLayoutResId(){
        return R.layout.fragment_user;
    }

    @Override
    public void initViews(View rootView) {
        userPanel = new UserHeaderHolder(rootView, this);

        //总计数板块
        //动态 ， 浏览，收藏 ，点赞
        rootView.findViewById(R.id.user_feeds_view).setOnClickListener(this);
        rootView.findViewById(R.id.user_look_view).setOnClickListener(this);
        rootView.findViewById(R.id.user_favor_view).setOnClickListener(this);
        rootView.findViewById(R.id.user_like_view).setOnClickListener(this);
        rootView.findViewById(R.id.setting_view).setOnClickListener(this);
        rootView.findViewById(R.id.share_view).setOnClickListener(this);
        rootView.findViewById(R.id.id_app_smo).setOnClickListener(this);

        // 管理页面入口
        auditView = rootView.findViewById(R.id.audit_view);
        // Shown or hidden by updateAuditVisibility according to the current user's permission.
        auditView.setOnClickListener(this);

        // 版本信息
        ((TextView) rootView.findViewById(R.id.copyright)).setText("当前版本:v" + AppInfoUtils.getVersionName(getContext(), null) + "\nCopyright © " + getResources().getString(R.string.app_name));
    }

    @Override
    public boolean restoreState(Bundle args, HashMap<String, Serializable> stats) {

        // Nothing is restored, so initData always rebinds from UserDetailStore.
        return false;
    }

    @Override
    public boolean saveState(Bundle args, HashMap<String, Serializable> stats) {

        // Saving nothing keeps this consistent with restoreState returning false, so every new
        // view goes through initData.
        return false;
    }

    @Override
    public void initData() {
        userPanel.bind(UserDetailStore.getInstance().getUserInfo());

        updateAuditVisibility();
    }

    public final void updateAuditVisibility() {
        // Skipped while the view has not been found yet; the view is GONE unless the user holds
        // the "app:posts:post" permission.
        if (auditView != null) {
            auditView.setVisibility(UserManager.getInstance().hasPermission("app:posts:post") ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.audit_view:
                // The manager page is opened by the simple class name of ManagerPageFragment.
                PageNavigator.openPage(getContext(), ManagerPageFragment.class.getSimpleName(), null);
                break;
            case R.id.user_feeds_view:
                //我的动态
                ClickListeners.getInstance().open(getContext(), this, "/user/posts");
                break;
            case R.id.user_look_view:
                //我的浏览
                ClickListeners.getInstance().open(getContext(), this, "/user/look");
                break;
            case R.id.user_favor_view:
                //我的收藏
                ClickListeners.getInstance().open(getContext(), this, "/user/favor");
                break;
            case R.id.user_like_view:
                //喜欢
                ClickListeners.getInstance().open(getContext(), this, "/user/like");
                break;
            case R.id.header:

                long userId = UserManager.getInstance().getUserId();
                // A user id below 1 is treated as signed out and opens the authorize screen;
                // otherwise an id of 42, for example, opens "/user/profile/42".
                if (userId < 1)
                    UserAuthorizeActivity.start(getActivity(), null);
                else
                    ClickListeners.getInstance().open(getContext(), this, "/user/profile/" + userId);
                break;
            case R.id.setting_view:
                //app设置
                PageNavigator.openSettings(getContext());
                break;
            case R.id.share_view:
                //app 分享
                WebpageMedia shareContent = new WebpageMedia(getResources().getString(R.string.app_name), "超多朋友圈，QQ空间心情句子分享，快来看不看吧～", "", "", "https://share.example/view/download.html?d=android&s=share");
                ShareMediaDialogFragment shareMediaDialogFragment = new ShareMediaDialogFragment("");
                // The dialog is shown through the child fragment manager, so it belongs to this
                // fragment.
                shareMediaDialogFragment.showWithMedia(getChildFragmentManager(), shareContent);

                break;
            case R.id.id_app_smo:
                AppInfoUtils.openUrl(getContext(), "https://m.malink.cn/s/3YBrmy");
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before the base view is created and unregistered in onDestroyView, so events
        // reach this fragment only while its view is alive.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onUpdateUserInfo(UserDetailStore.UserInfoEvent event) {
        // Every user info change rebinds the header and rechecks the manager entry, the same two
        // steps as initData.
        userPanel.bind(event.getUserInfo());

        updateAuditVisibility();
    }
}
