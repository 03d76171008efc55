package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.user.UserManager;
import cn.quavatro.core.bean.view.DataViewBean;
import cn.quavatro.social.Social;
import navigation.PageNavigator;
import server.Store;
import router.ClickListeners;
import smo.edian.yulu.ui.common.CommonActivity;
import smo.edian.yulu.ui.common.CommonDataViewActivity;
import smo.edian.yulu.ui.home.HomeViewActivity;
import smo.edian.yulu.ui.home.fragment.user.UserFragment;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;
import smo.edian.yulu.ui.user.common.page.ChangePasswordPageFragment;
import smo.edian.yulu.ui.user.common.page.UserEditPageFragment;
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
        idleUntil(() -> UserManager.getInstance().getUserDetail() != null);
    }

    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Settings → 账户与安全. */
    static CommonActivity accountPage() {
        PageNavigator.openSettings(App.getInstance());
        next(CommonActivity.class).findViewById(R.id.id_account).performClick();
        return next(CommonActivity.class);
    }

    /** A tap once the app's double-tap guard (half a second) has passed. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    static String tip(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tip)).getText().toString();
    }

    static <T> T fragment(FragmentActivity activity, Class<T> type) {
        idleUntil(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    @Test
    public void accountPageShowsTheMaskedPhoneAndBoundAccounts() {
        server.store().users.get(5L).addProperty("_weixin", "wx-code-5");
        login("13800000005");
        ListView list = accountPage().findViewById(R.id.listView);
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
        idleUntil(() -> server.store().smsCodes.containsKey("13800000002"));
        page.captchaInput.setText(server.store().smsCodes.get("13800000002"));
        page.secretInput.setText("654321");
        tap(page.loginButton);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("密码修改成功！以后请使用新密码进行登陆操作!", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("c33367701511b4f6020ec61ded352059", server.store().users.get(2L).get("_password").getAsString());
    }

    @Test
    public void nicknameChangeRefusesATakenNameThenSavesAFreeOne() {
        login("13800000003");
        ClickListeners.getInstance().open(Robolectric.buildActivity(Activity.class).setup().get(), null, "/user/edit");
        CommonActivity edit = next(CommonActivity.class);
        UserEditPageFragment page = fragment(edit, UserEditPageFragment.class);
        assertEquals("北岛", page.nameText.getText().toString());

        rename(edit, page, "晴天");
        idleUntil(() -> "该昵称已存在，请重新输入!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("北岛", server.store().users.get(3L).get("name").getAsString());

        rename(edit, page, "南山");
        idleUntil(() -> "南山".equals(page.nameText.getText().toString()));
        assertEquals("南山", server.store().users.get(3L).get("name").getAsString());
        assertEquals("南山", UserManager.getInstance().getUserDetail().getName());
    }

    private static void rename(CommonActivity edit, UserEditPageFragment page, String name) {
        edit.findViewById(R.id.name).performClick();
        idleUntil(() -> page.editDialog.editText != null && page.editDialog.getDialog().isShowing());
        page.editDialog.editText.setText(name);
        page.editDialog.getDialog().findViewById(R.id.submit).performClick();
    }

    @Test
    public void meHeaderShowsTheUserAfterLoginAndOpensMyPosts() {
        HomeViewActivity home = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        home.tabViews.get(home.tabs.indexOf(home.tabs.stream().filter(t -> "user".equals(t.getId())).findFirst().get())).performClick();
        UserFragment me = fragment(home, UserFragment.class);
        assertEquals("请登录 / 注册", me.userPanel.nameView.getText().toString());

        login("13800000001");
        idleUntil(() -> "小语".equals(me.userPanel.nameView.getText().toString()));
        TextView counts = me.userPanel.countView;
        long posts1 = server.store().posts.values().stream().filter(p -> p.get("uid").getAsLong() == 1 && !Store.deleted(p)).count();
        assertEquals("粉丝  2      关注  1      投稿  " + posts1, counts.getText().toString());

        Spanned text = (Spanned) counts.getText();
        int posts = text.toString().indexOf("投稿");
        text.getSpans(posts, posts + 1, LinkSpan.class)[0].onClick(counts);
        DataViewBean view = (DataViewBean) next(CommonDataViewActivity.class).getIntent().getSerializableExtra("data");
        assertEquals("app/lists/user?view=posts&id=1", view.getPath());
    }

    @Test
    public void weChatLoginHasItsAppIdAndShowsARefusalFromWeChat() {
        App app = App.getInstance();
        app.getSdkManager().init(app);
        assertEquals(app.getString(R.string.wechat_app_id), Social.getConfig(WeChatShareHandler.class).get("appkey"));

        UserAuthorizeActivity login = Robolectric.buildActivity(UserAuthorizeActivity.class).setup().get();
        tap(login.findViewById(R.id.copyright));
        tap(login.findViewById(R.id.id_btn_share_wx));
        assertEquals("授权失败:未发现微信客户端!", ShadowToast.getTextOfLatestToast());

        // WeChat installed: the SDK accepts it by its signing certificate.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        tap(login.findViewById(R.id.id_btn_share_wx));
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        // WeChat answers through the SDK's channel, which names the app's own wxapi.WXEntryActivity.
        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        Bundle bundle = new Bundle();
        refused.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        next(WXEntryActivity.class);
        assertEquals("授权失败:用户拒绝了授权", ShadowToast.getTextOfLatestToast());
    }

    /** WeChat's signing certificate, as the WeChat SDK checks it. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
