/*
 * Builds the fragment for a page name by comparing it with the simple class names of the user
 * account page fragments, passing param in as arguments where a page needs it. Every page except
 * the password page also requires a logged-in user. Changing the password or verifying the phone
 * additionally needs a locally stored user detail that has a phone number. The result is null when
 * the name is unknown, the user is not logged in, or a requirement fails. Because each login check
 * is joined to its name check with &&, a matching name without login falls through the remaining
 * branches to null.
 */
package app.navigation;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import cn.quavatro.ui.FragmentHandlerActivity;

import userdetail.UserDetailStore;
import app.user.UserManager;

import smo.edian.yulu.module.bean.user.UserDetailBean;
import smo.edian.yulu.ui.user.common.page.BindPhonePageFragment;
import smo.edian.yulu.ui.user.common.page.CancelUserPageFragment;
import smo.edian.yulu.ui.user.common.page.ChangePasswordPageFragment;
import smo.edian.yulu.ui.user.common.page.ForgetPasswordPageFragment;
import smo.edian.yulu.ui.user.common.page.UserAuthorizePageFragment;
import smo.edian.yulu.ui.user.common.page.UserEditPageFragment;
import smo.edian.yulu.ui.user.common.page.VerifyPhonePageFragment;

public class PageFragmentFactory implements FragmentHandlerActivity.FragmentFactory {

    @Override
    public Fragment createFragment(String page, String param, String redirect, Bundle options) {
        Fragment fragment = null;

        // 忘记密码页
        if (ForgetPasswordPageFragment.class.getSimpleName().equals(page)) {

            Bundle bundle = new Bundle();
            // Only "reset" and "set" are passed through. Any other value, including null, becomes
            // "find".
            if ("reset".equals(param)) {
                // 重置密码
                bundle.putString("view", "reset");
            } else if ("set".equals(param)) {
                // 设置密码
                bundle.putString("view", "set");
            } else {
                // 找回密码
                bundle.putString("view", "find");
            }
            fragment = new ForgetPasswordPageFragment();
            fragment.setArguments(bundle);
        }
        // 修改密码页
        else if (ChangePasswordPageFragment.class.getSimpleName().equals(page) &&
                UserManager.getInstance().isLoggedIn()) {
            // 获取本地用户信息检查是否设置了手机号
            UserDetailBean user = UserDetailStore.getInstance().getUserDetail();
            // Without a stored phone number, no fragment is created and null is returned.
            if (user != null && !TextUtils.isEmpty(user.getPhone())) {
                fragment = new ChangePasswordPageFragment();
            }
        }
        // 验证手机号页
        else if (VerifyPhonePageFragment.class.getSimpleName().equals(page) &&
                UserManager.getInstance().isLoggedIn()) {
            // 获取本地用户信息检查是否设置了手机号
            UserDetailBean user = UserDetailStore.getInstance().getUserDetail();
            if (user != null && !TextUtils.isEmpty(user.getPhone())) {
                Bundle bundle = new Bundle();
                // param is passed as it is and may be null.
                bundle.putString("view", param);
                bundle.putString("phone", user.getPhone());
                fragment = new VerifyPhonePageFragment();
                fragment.setArguments(bundle);
            }
        }
        // 绑定手机号
        else if (BindPhonePageFragment.class.getSimpleName().equals(page) &&
                UserManager.getInstance().isLoggedIn()) {
            Bundle bundle = new Bundle();
            // param is passed under the "code" key.
            bundle.putString("code", param);
            fragment = new BindPhonePageFragment();
            fragment.setArguments(bundle);
        }
        // 注销账号
        else if (CancelUserPageFragment.class.getSimpleName().equals(page) &&
                UserManager.getInstance().isLoggedIn()) {
            fragment = new CancelUserPageFragment();
        }
        // 编辑账号页
        else if (UserEditPageFragment.class.getSimpleName().equals(page) &&
                UserManager.getInstance().isLoggedIn()) {
            fragment = new UserEditPageFragment();
        }
        // 用户授权页
        else if (UserAuthorizePageFragment.class.getSimpleName().equals(page) &&
                UserManager.getInstance().isLoggedIn()) {
            fragment = new UserAuthorizePageFragment();
        }

        // Null means the page could not be created for this name or state.
        return fragment;
    }
}
