/*
 * Drives the signed-in account screens under Robolectric against the server's store: the
 * account-and-security list, password and phone changes, nickname edits, the Me tab header, WeChat
 * login, bind and unbind, and account deletion. Helpers log in, take each started activity from
 * the application's queue of started intents, wait past the double-tap guard before clicks and
 * find fragments once attached. Assertions read both the UI and the store's records. WeChat is
 * simulated by installing a package with its certificate and sending a SendAuth response through
 * the SDK's message channel to WXEntryActivity.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.user.UserManager;
import app.util.CryptoHash;
import cn.quavatro.core.bean.view.DataViewBean;
import cn.quavatro.social.Social;
import io.reactivex.plugins.RxJavaPlugins;
import navigation.PageNavigator;
import server.Store;
import router.ClickListeners;
import smo.edian.yulu.ui.common.CommonActivity;
import smo.edian.yulu.ui.common.CommonDataViewActivity;
import smo.edian.yulu.ui.home.HomeViewActivity;
import smo.edian.yulu.ui.home.fragment.user.UserFragment;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;
import smo.edian.yulu.ui.user.common.page.BindPhonePageFragment;
import smo.edian.yulu.ui.user.common.page.CancelUserPageFragment;
import smo.edian.yulu.ui.user.common.page.ChangePasswordPageFragment;
import smo.edian.yulu.ui.user.common.page.UserEditPageFragment;
import smo.edian.yulu.ui.user.common.page.VerifyPhonePageFragment;
import smo.edian.yulu.wxapi.WXEntryActivity;
import social.wechat.WeChatShareHandler;
import span.LinkSpan;

/**
 * The signed-in user's own account: account and security, password, profile edit, the Me header,
 * WeChat login.
 */
public class AccountTest extends AppTest {

    /** Logs in and waits for the user's own detail, which the app loads after the token. */
    static void login(String phone) {
        FeedActionsTest.login(phone);
        // The account screens read the user detail, which arrives after the token, so login also
        // waits until UserManager holds it.
        idleUntil(() -> UserManager.getInstance().getUserDetail() != null);
    }

    static <T extends Activity> T next(Class<T> type) {
        // Takes the next intent the app started, consuming it; checking the class first makes a
        // wrong screen fail here rather than at a later cast.
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built with that very intent, so extras the app put in reach the screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Settings → 账户与安全. */
    static CommonActivity accountPage() {
        PageNavigator.openSettings(App.getInstance());
        // Settings is itself a CommonActivity; clicking its account entry starts a second one,
        // which is the one returned.
        next(CommonActivity.class).findViewById(R.id.id_account).performClick();
        return next(CommonActivity.class);
    }

    /** A tap once the app's double-tap guard (half a second) has passed. */
    static void tap(View view) {
        // Advancing the main looper's clock by a second moves the last click past the half-second
        // guard and runs pending main-thread work first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    static String tip(ListView list, int row) {
        // Builds the row fresh from the adapter instead of reading an on-screen child, so the tip
        // reflects current data even without layout.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tip)).getText().toString();
    }

    /** Taps a row of 账户与安全 once the double-tap guard has passed. */
    static void row(ListView list, int row) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performItemClick with the adapter's own row view fires the list's item listener as a tap
        // would; position and id both take the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /**
     * A new user of the stand-in with the phone and the password 123456 (for a test that changes or
     * removes it), logged in, on the page that a row of 账户与安全 opens.
     */
    static <T> T newUserOnPage(String phone, int row, Class<T> page) {
        // Creates a user in the server's store and sets its phone and hashed password, so the
        // login that follows reaches this new account.
        JsonObject user = server.store().createUser(null);
        user.addProperty("phone", phone);
        user.addProperty("_password", CryptoHash.hash("123456"));
        login(phone);
        CommonActivity account = accountPage();
        row(account.findViewById(R.id.listView), row);
        return fragment(account, page);
    }

    static <T> T fragment(FragmentActivity activity, Class<T> type) {
        // Fragment transactions may commit later, so it idles until a fragment of the type is
        // attached; the second stream then cannot be empty.
        idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    @Test
    public void accountPageShowsTheMaskedPhoneAndBoundAccounts() {
        // Binding user 5 to WeChat before login should make row 1 read as bound while row 2 stays
        // unbound.
        server.store().users.get(5L).addProperty("_weixin", "wx-code-5");
        login("13800000005");
        ListView list = accountPage().findViewById(R.id.listView);
        // The phone row masks the middle four digits: 13800000005 shows as 138****0005.
        assertEquals("138****0005", tip(list, 0));
        assertEquals("已绑定", tip(list, 1));
        assertEquals("去绑定", tip(list, 2));
        assertEquals("修改密码", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void passwordChangeWithTheCodeSentToTheBoundPhone() {
        login("13800000002");
        CommonActivity account = accountPage();
        ListView list = account.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        ChangePasswordPageFragment page = fragment(account, ChangePasswordPageFragment.class);
        tap(page.captchaButton);
        // The code is sent asynchronously; the store records each sent code by phone, and the test
        // types that code back in.
        idleUntil(() -> server.store().smsCodes.containsKey("13800000002"));
        page.captchaInput.setText(server.store().smsCodes.get("13800000002"));
        page.secretInput.setText("654321");
        tap(page.passwordToggle);
        assertTrue("the first tap shows the password", page.secretInput.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap(page.loginButton);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("密码修改成功！以后请使用新密码进行登陆操作!", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The store keeps only the password hash, so the check compares user 2's stored value with
        // a fixed expected hash.
        assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", server.store().users.get(2L).get("_password").getAsString());
    }

    @Test
    public void nicknameChangeRefusesATakenNameThenSavesAFreeOne() {
        login("13800000003");
        // Opens the profile editor through the route handler with a bare host activity, as a link
        // to /user/edit would.
        ClickListeners.getInstance().open(Robolectric.buildActivity(Activity.class).setup().get(), null, "/user/edit");
        CommonActivity edit = next(CommonActivity.class);
        UserEditPageFragment page = fragment(edit, UserEditPageFragment.class);
        assertEquals("北岛", page.nameText.getText().toString());

        // The first name is already taken, so a toast is expected and the stored name must stay
        // unchanged.
        rename(edit, page, "晴天");
        idleUntil(() -> "该昵称已存在，请重新输入!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("北岛", server.store().users.get(3L).get("name").getAsString());

        rename(edit, page, "南山");
        // Waits for the page to show the new name, then checks that the server record and the
        // cached user detail agree.
        idleUntil(() -> "南山".equals(page.nameText.getText().toString()));
        assertEquals("南山", server.store().users.get(3L).get("name").getAsString());
        assertEquals("南山", UserManager.getInstance().getUserDetail().getName());
    }

    private static void rename(CommonActivity edit, UserEditPageFragment page, String name) {
        edit.findViewById(R.id.name).performClick();
        // Typing before the dialog exists would hit a null field, so the helper waits for the text
        // field and for the dialog to show.
        idleUntil(() -> page.editDialog.editText != null && page.editDialog.getDialog().isShowing());
        page.editDialog.editText.setText(name);
        page.editDialog.getDialog().findViewById(R.id.submit).performClick();
    }

    @Test
    public void meHeaderShowsTheUserAfterLoginAndOpensMyPosts() {
        HomeViewActivity home = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        // Finds the index of the tab with id user and clicks the tab view at that index; the two
        // lists share positions.
        home.tabViews.get(home.tabs.indexOf(home.tabs.stream().filter(t -> "user".equals(t.getId())).findFirst().get())).performClick();
        UserFragment me = fragment(home, UserFragment.class);
        assertEquals("请登录 / 注册", me.userPanel.nameView.getText().toString());

        login("13800000001");
        idleUntil(() -> "小语".equals(me.userPanel.nameView.getText().toString()));
        TextView counts = me.userPanel.countView;
        // The post count is computed from the store's undeleted posts of uid 1 rather than fixed;
        // follower and following counts for this user are fixed at 2 and 1.
        long posts1 = server.store().posts.values().stream().filter(p -> p.get("uid").getAsLong() == 1 && !Store.deleted(p)).count();
        assertEquals("粉丝  2      关注  1      投稿  " + posts1, counts.getText().toString());

        Spanned text = (Spanned) counts.getText();
        int posts = text.toString().indexOf("投稿");
        // The counts text carries click spans; the LinkSpan on the first character of the posts
        // label opens the user's post list.
        text.getSpans(posts, posts + 1, LinkSpan.class)[0].onClick(counts);
        DataViewBean view = (DataViewBean) next(CommonDataViewActivity.class).getIntent().getSerializableExtra("data");
        assertEquals("app/lists/user?view=posts&id=1", view.getPath());
    }

    @Test
    public void weChatLoginHasItsAppIdAndLogsInWithWeChatsCodeAfterARefusal() {
        App app = App.getInstance();
        // After the SDK manager initialises, the WeChat handler's appkey must equal the app's
        // configured app id.
        app.getSdkManager().init(app);
        assertEquals(app.getString(R.string.wechat_app_id), Social.getConfig(WeChatShareHandler.class).get("appkey"));

        UserAuthorizeActivity login = Robolectric.buildActivity(UserAuthorizeActivity.class).setup().get();
        tap(login.findViewById(R.id.copyright));
        tap(login.findViewById(R.id.id_btn_share_wx));
        // No WeChat package is installed yet, so the tap reports the missing client.
        assertEquals("授权失败:未发现微信客户端!", ShadowToast.getTextOfLatestToast());

        weChatInstalled();
        tap(login.findViewById(R.id.id_btn_share_wx));
        // With the client installed, the tap launches WeChat, and a denied answer ends in a
        // refusal toast.
        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("授权失败:用户拒绝了授权", ShadowToast.getTextOfLatestToast());

        tap(login.findViewById(R.id.id_btn_share_wx));
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-demo-code");
        // A successful answer carrying a code logs in and closes the login screen; the resulting
        // account is user 4.
        idleUntil(login::isFinishing);
        assertEquals(4, UserManager.getInstance().getUserId());
    }

    @Test
    public void phoneChangeChecksTheOldPhoneThenBindsTheNewOneKeepingThePassword() {
        VerifyPhonePageFragment verify = newUserOnPage("13800000006", 0, VerifyPhonePageFragment.class);
        long uid = UserManager.getInstance().getUserId();
        assertTrue(((TextView) verify.getView().findViewById(R.id.header)).getText().toString().endsWith("+86 138****0006"));
        String code = LoginTest.sendCode(verify.captchaButton, "13800000006");
        // Picks a wrong code that is sure to differ from the real one: 1111 when the real code is
        // 0000, otherwise 0000.
        verify.captchaInput.setText("0000".equals(code) ? "1111" : "0000");
        tap(verify.submitButton);
        LoginTest.toast("验证码错误!");

        verify.captchaInput.setText(code);
        tap(verify.submitButton);
        BindPhonePageFragment bind = fragment(verify.requireActivity(), BindPhonePageFragment.class);
        // Users made by newUserOnPage have a password, so the bind page hides its password field.
        assertEquals("the user has a password", View.GONE, bind.getView().findViewById(R.id.password_view).getVisibility());
        bind.phoneInput.setText("13900000031");
        bind.captchaInput.setText(LoginTest.sendCode(bind.captchaButton, "13900000031"));
        tap(bind.submitButton);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("手机号码绑定成功！以后请使用新号码进行登陆操作!", TopicProfileTest.confirm("确定"));

        // Logging in with the new phone must reach the same account id, so the number was moved
        // rather than a new user created.
        login("13900000031");
        assertEquals(uid, UserManager.getInstance().getUserId());
    }

    @Test
    public void weChatBindsAndUnbindsButNotWithoutAPhone() {
        weChatInstalled();
        // Logs in by WeChat alone, giving an account with no phone, before any account page is
        // open.
        UserManager.getInstance().loginWithParams(new HashMap<>(Map.of("type", "weixin", "code", "wx-demo-code")), (ok, msg, token) -> { });
        idleUntil(() -> UserManager.getInstance().getUserDetail() != null);
        row(accountPage().findViewById(R.id.listView), 1);
        assertEquals("必须绑定手机号后，才可以解除微信绑定！", ShadowToast.getTextOfLatestToast());

        login("13800000001");
        ListView list = accountPage().findViewById(R.id.listView);
        row(list, 1);
        // For user 1 the row starts a bind, and the code in WeChat's answer is stored as the
        // user's _weixin value.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        idleUntil(() -> "已绑定".equals(tip(list, 1)));
        assertEquals("wx-code-1", server.store().users.get(1L).get("_weixin").getAsString());

        row(list, 1);
        // On a bound account, row 1 asks for confirmation; confirming removes _weixin from the
        // record.
        assertEquals("解除微信绑定后，该账号将无法使用微信登陆！是否解除登陆绑定？", TopicProfileTest.confirm("解除绑定"));
        idleUntil(() -> "去绑定".equals(tip(list, 1)));
        assertFalse(server.store().users.get(1L).has("_weixin"));
    }

    @Test
    public void accountDeletionNeedsTheAgreementAndTheCode() {
        CancelUserPageFragment page = newUserOnPage("13800000007", 4, CancelUserPageFragment.class);
        long uid = UserManager.getInstance().getUserId();
        // Without the agreement checked, the next step is refused with a toast.
        tap(page.nextStepButton);
        assertEquals("请阅读并勾选同意注销协议", ShadowToast.getTextOfLatestToast());

        tap(page.agreementView);
        tap(page.nextStepButton);
        page.captchaInput.setText(LoginTest.sendCode(page.captchaButton, "13800000007"));
        tap(page.confirmButton);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("注销申请已提交成功，当前用户账号已注销！", TopicProfileTest.confirm("确定"));
        assertFalse(UserManager.getInstance().isLoggedIn());
        // A confirmed deletion logs out locally and removes the user record from the store.
        assertFalse(server.store().users.containsKey(uid));
    }

    @Test
    public void leavingTheDeletionPageBeforeTheAnswerStillLogsOut() {
        CancelUserPageFragment page = newUserOnPage("13800000008", 4, CancelUserPageFragment.class);
        long uid = UserManager.getInstance().getUserId();
        tap(page.agreementView);
        tap(page.nextStepButton);
        page.captchaInput.setText(LoginTest.sendCode(page.captchaButton, "13800000008"));
        // Errors RxJava cannot deliver go to its global handler; collecting them shows whether
        // leaving the page before the reply crashes.
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            tap(page.confirmButton);
            // Pops the page right after the request is sent, so the reply arrives after the
            // fragment is gone; logout and deletion must still happen.
            page.getParentFragmentManager().popBackStackImmediate();
            idleUntil(() -> !server.store().users.containsKey(uid) && !UserManager.getInstance().isLoggedIn());
        } finally {
            // Restores RxJava's default error handling so later tests are not affected.
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(List.of(), crashes);
    }

    /** WeChat installed: the SDK accepts it by its signing certificate. */
    static void weChatInstalled() {
        App app = App.getInstance();
        app.getSdkManager().init(app);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        // Installs the package into Robolectric's package manager under WeChat's package name with
        // its signing certificate.
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** The app has opened WeChat; WeChat answers through the SDK's channel, which names the app's own wxapi.WXEntryActivity. */
    static void weChatAnswers(int errCode, String code) {
        App app = App.getInstance();
        // Confirms the previous tap launched WeChat and consumes that start, so the next started
        // activity is WXEntryActivity.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = errCode;
        answer.code = code;
        Bundle bundle = new Bundle();
        // The auth response is written into a bundle with a token entry and sent through
        // MMessageActV2 to this app's package.
        answer.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Consumes and starts the WXEntryActivity that the channel launched, so the response is
        // delivered to the app.
        next(WXEntryActivity.class);
    }

    /** WeChat's signing certificate, as the WeChat SDK checks it. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
