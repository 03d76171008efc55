package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smo.edian.yulu.AccountTest.next;
import static smo.edian.yulu.AccountTest.tap;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.user.UserManager;
import app.util.CryptoHash;
import cn.quavatro.core.component.web.ui.CustomWebActivity;
import navigation.PageNavigator;
import router.ClickListeners;
import smo.edian.yulu.ui.common.CommonActivity;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;
import smo.edian.yulu.ui.user.common.page.ForgetPasswordPageFragment;
import smo.edian.yulu.ui.user.history.LookHistoryActivity;

/**
 * Logging in (password, SMS code, registering), the agreement links, password reset, logout and the
 * token refresh at start.
 */
public class LoginTest extends AppTest {

    /** The login screen as a logged-out user meets it: from a page that needs login (my history). */
    private static UserAuthorizeActivity loginScreen() {
        // Opening the history route while logged out starts the login screen instead, and next
        // takes that started activity.
        ClickListeners.getInstance().open(Robolectric.buildActivity(Activity.class).setup().get(), null, "/user/look");
        return next(UserAuthorizeActivity.class);
    }

    static void toast(String text) {
        // Polls until the latest toast has exactly this text, since replies arrive on later looper
        // turns.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the send-code button and returns the code the stand-in sent to the phone. */
    static String sendCode(TextView button, String phone) {
        tap(button);
        toast("验证码发送成功!");
        // The code is read from the server store for that phone, after the success toast shows
        // that the request completed.
        return server.store().smsCodes.get(phone);
    }

    @Test
    public void aWrongPasswordIsRefusedThenLoginRunsThePendingAction() {
        UserAuthorizeActivity login = loginScreen();
        login.usernameInput.setText("13800000001");
        login.secretInput.setText("654321");
        // Ticks the agreement box before the attempt.
        tap(login.copyrightText);
        tap(login.loginButton);
        // The wrong password fails with the account-or-password toast and leaves the user logged
        // out.
        toast("登陆失败:账号或密码错误!");
        assertFalse(UserManager.getInstance().isLoggedIn());

        login.secretInput.setText("123456");
        tap(login.loginButton);
        // With the right password the screen finishes as user 1, the phone went through
        // check_phone, and the history page that needed login is started last.
        idleUntil(login::isFinishing);
        assertEquals(1, UserManager.getInstance().getUserId());
        assertEquals("13800000001", server.last("common/authorize/check_phone").param("phone"));
        next(LookHistoryActivity.class);
    }

    @Test
    public void aWrongSmsCodeIsRefusedThenTheRightOneLogsIn() {
        UserAuthorizeActivity login = loginScreen();
        // Switches the screen to SMS-code login.
        tap(login.findViewById(R.id.id_btn_share_phone));
        login.usernameInput.setText("13800000002");
        String code = sendCode(login.captchaButton, "13800000002");
        // After sending, the button shows a resend countdown.
        assertTrue(login.captchaButton.getText().toString().startsWith("重新发送("));
        tap(login.copyrightText);
        // Picks a code certain to differ from the real one: if the real code is 0000 it sends
        // 1111, otherwise it sends 0000.
        login.captchaInput.setText("0000".equals(code) ? "1111" : "0000");
        tap(login.loginButton);
        toast("登陆失败:验证码错误!");

        login.captchaInput.setText(code);
        tap(login.loginButton);
        idleUntil(login::isFinishing);
        assertEquals(2, UserManager.getInstance().getUserId());
    }

    @Test
    public void aNewPhoneRegistersWithPasswordAndCode() {
        UserAuthorizeActivity login = loginScreen();
        login.usernameInput.setText("13900000009");
        login.secretInput.setText("abcdef");
        tap(login.copyrightText);
        tap(login.loginButton);
        // An unknown phone turns the login button into a register button, which stays disabled
        // until a code is entered.
        idleUntil(() -> "注册".equals(login.loginButton.getText().toString()));
        assertFalse("no code yet", login.loginButton.isEnabled());

        login.captchaInput.setText(sendCode(login.captchaButton, "13900000009"));
        tap(login.loginButton);
        idleUntil(login::isFinishing);
        long uid = UserManager.getInstance().getUserId();
        // The new user is stored under the id now logged in, with the phone and a password equal
        // to CryptoHash.hash of the typed text.
        assertEquals("13900000009", server.store().users.get(uid).get("phone").getAsString());
        assertEquals(CryptoHash.hash("abcdef"), server.store().users.get(uid).get("_password").getAsString());
    }

    @Test
    public void qqLoginNeedsTheAgreementThenShowsTheRefusal() {
        UserAuthorizeActivity login = loginScreen();
        // Without the agreement ticked, the button only asks for it.
        tap(login.findViewById(R.id.id_btn_share_qq));
        assertEquals("请勾选并同意用户及隐私协议", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Makes a package with this name appear installed. With the agreement then ticked, the
        // button shows the refusal toast instead, and the user stays logged out.
        shadowOf(App.getInstance().getPackageManager()).installPackage(qq);
        tap(login.copyrightText);
        tap(login.findViewById(R.id.id_btn_share_qq));
        assertEquals("授权失败:暂不支持QQ授权登陆!", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void theAgreementLinksOpenTheirPagesAndTheTextTicksTheBox() {
        UserAuthorizeActivity login = loginScreen();
        // Each tap on the text toggles the box.
        tap(login.copyrightText);
        assertTrue(login.agreementChecked);
        tap(login.copyrightText);
        assertFalse(login.agreementChecked);

        // The clickable spans in the text: the first opens the user agreement page and the second
        // the privacy page, each in CustomWebActivity.
        ClickableSpan[] links = ((Spanned) login.copyrightText.getText()).getSpans(0, login.copyrightText.length(), ClickableSpan.class);
        // later() before each span, so the click guard lets the click through.
        ListJobsTest.later();
        links[0].onClick(login.copyrightText);
        assertEquals("https://docs.example/app/view/user_agreement.html?t=1", next(CustomWebActivity.class).getIntent().getDataString());
        ListJobsTest.later();
        links[1].onClick(login.copyrightText);
        assertEquals("https://docs.example/app/view/privacy.html?t=1", next(CustomWebActivity.class).getIntent().getDataString());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        UserAuthorizeActivity login = loginScreen();
        // The forgot-password link opens a CommonActivity that hosts the reset page.
        tap(login.forgetSecretText);
        CommonActivity page = next(CommonActivity.class);
        ForgetPasswordPageFragment reset = AccountTest.fragment(page, ForgetPasswordPageFragment.class);
        reset.accountInput.setText("13800000005");
        reset.captchaInput.setText(sendCode(reset.captchaButton, "13800000005"));
        reset.secretInput.setText("12345");
        // The first toggle tap switches the field to showing its text.
        tap(reset.passwordToggle);
        assertTrue("the first tap shows the password", reset.secretInput.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // Five characters keep the button disabled, while the six typed next enable it.
        assertFalse("five characters are too short", reset.loginButton.isEnabled());

        reset.secretInput.setText("654321");
        tap(reset.loginButton);
        // Success shows a dialog rather than a toast. It also leaves user 5 logged in, with the
        // new password's hash stored.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("密码重置成功！请重新使用新密码进行登陆操作!", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(5, UserManager.getInstance().getUserId());
        assertEquals(CryptoHash.hash("654321"), server.store().users.get(5L).get("_password").getAsString());
    }

    @Test
    public void logoutFromSettingsHidesTheButtonAndForgetsTheToken() {
        FeedActionsTest.login("13800000003");
        PageNavigator.openSettings(App.getInstance());
        View logout = next(CommonActivity.class).findViewById(R.id.id_btn);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // Logging out hides the button and clears the login at once; the logout request reaches
        // the server afterwards.
        tap(logout);
        assertEquals(View.GONE, logout.getVisibility());
        assertFalse(UserManager.getInstance().isLoggedIn());
        idleUntil(() -> server.last("common/authorize/logout") != null);
    }

    @Test
    public void theStartRefreshesTheTokenAndARevokedOneLogsOut() {
        CoreTest.login();
        // The login's own loads end first: a request running across the restart would make a second manager.
        idleUntil(() -> UserManager.getInstance().getUserDetail() != null && UserManager.getInstance().getValidRule() != null);
        // The token before restart, kept to compare with the one the start-up refresh stores.
        String first = UserManager.getInstance().getToken().getToken();
        restart();
        // The restart sends an update request and stores a different token while the user stays
        // logged in.
        idleUntil(() -> server.last("common/authorize/update") != null && !first.equals(UserManager.getInstance().getToken().getToken()));
        assertTrue(UserManager.getInstance().isLoggedIn());

        // With the server's tokens cleared, the stored token is no longer known there, and after
        // the next restart the user ends logged out.
        server.store().tokens.clear();
        restart();
        idleUntil(() -> !UserManager.getInstance().isLoggedIn());
    }

    /** A new process: the user manager is made again by the start's third stage, from the stored token. */
    private static void restart() {
        // Clears the log so that checks after the restart see only the restart's requests.
        server.clearLog();
        // Set before notifyTertiaryInit, so the stage finds no existing manager.
        UserManager.instance = null;
        App.getInstance().getInitializer().notifyTertiaryInit(App.getInstance());
    }
}
