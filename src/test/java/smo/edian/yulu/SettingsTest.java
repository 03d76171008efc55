/*
 * Opens the settings screen the way a user does, through the last home tab and the setting row in
 * the "user" fragment, and checks its rows: version, video mode, update check, about, feedback,
 * legal pages, the group-join row and minor mode. Some tests change the server's update answer or
 * the qqun param, and restoreServer resets both after each test. page idles the looper before it
 * reads the container, so a fragment that a click replaced is already committed.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.support.ConfigCache;
import app.util.AppInfoUtils;
import app.webbridge.JsBridge;
import cn.quavatro.core.component.update.dialog.UpdateDialogFragment;
import cn.quavatro.core.component.web.ui.SingleWebFragment;
import config.ConfigStore;
import server.Store;
import smo.edian.yulu.module.bean.common.AppParamConfig;
import smo.edian.yulu.ui.common.CommonActivity;
import smo.edian.yulu.ui.home.HomeViewActivity;
import smo.edian.yulu.ui.restricted.MinorModePasswordActivity;
import smo.edian.yulu.ui.setting.page.AboutPageFragment;

/**
 * The settings page, opened from the Me tab: its rows.
 */
public class SettingsTest extends AppTest {

    @After
    public void restoreServer() {
        server.store().update = Store.json("{\"_ver\": 0, \"data\": {}}");
        param().addProperty("qqun", "");
    }

    private static JsonObject param() {
        // Returns the live object in the server store, so edits change what the server serves
        // next.
        return server.store().configs.get("common").get("param").getAsJsonObject("data");
    }

    /** Me → 设置. */
    private static CommonActivity settings() {
        HomeViewActivity home = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        // The last tab view is the Me tab.
        home.tabViews.get(home.tabs.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The setting row sits in the fragment tagged "user", which exists only after the tab
        // click has been idled.
        home.getSupportFragmentManager().findFragmentByTag("user").getView().findViewById(R.id.setting_view).performClick();
        // Builds the settings screen from the intent that home started.
        return Robolectric.buildActivity(CommonActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static Fragment page(CommonActivity settings) {
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the fragment shown in R.id.container, the page a row opened inside the same
        // screen.
        return settings.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void meOpensTheSettingsWithTheVersion() {
        CommonActivity settings = settings();
        assertEquals("系统设置", settings.getTitle().toString());
        String version = AppInfoUtils.getVersionName(settings, null);
        assertEquals("V " + version, ((TextView) settings.findViewById(R.id.id_clear_ver)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.id_btn).getVisibility());
    }

    @Test
    public void theVideoModeIsChosenAndSaved() {
        CommonActivity settings = settings();
        settings.findViewById(R.id.id_video_mode).performClick();
        // Picks the second option, stored as video play mode 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("仅WIFI网络自动播放", ((TextView) settings.findViewById(R.id.id_video_mode_text)).getText().toString());
        // Reads the saved settings under "app_param_config", falling back to a fresh
        // AppParamConfig if nothing is stored.
        AppParamConfig saved = new ConfigCache().getValueOr("app_param_config", new AppParamConfig());
        assertEquals(1, saved.getVideoPlayMode());
    }

    @Test
    public void checkingForUpdatesSaysLatestOrShowsTheUpdate() {
        CommonActivity settings = settings();
        settings.findViewById(R.id.id_check_uppdate).performClick();
        // With the restored _ver 0, the check reports the latest version.
        idleUntil(() -> "当前为最新版本!".equals(ShadowToast.getTextOfLatestToast()));

        // A _ver above the app's version makes the next check show the update dialog.
        server.store().update = Store.json("{\"_ver\": 99999999, \"data\": {\"name\": \"3.9.9\", \"content\": \"修复\", \"url\": \"http://cdn.example/app.apk\"}}");
        settings.findViewById(R.id.id_check_uppdate).performClick();
        idleUntil(() -> settings.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.class.getName()) != null);
    }

    @Test
    public void aboutShowsTheVersion() {
        CommonActivity settings = settings();
        settings.findViewById(R.id.id_about).performClick();
        AboutPageFragment about = (AboutPageFragment) page(settings);
        assertEquals("关于我们", settings.getTitle().toString());
        // The about page prefixes the version with "Version ", while the settings row uses "V ".
        assertEquals("Version " + AppInfoUtils.getVersionName(settings, null), about.versionView.getText().toString());
    }

    @Test
    public void feedbackCopiesTheMailAddress() {
        CommonActivity settings = settings();
        settings.findViewById(R.id.id_user_feedback).performClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("feedback@app.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying shows a toast as well as filling the clipboard.
        assertEquals("邮箱已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void legalPagesOpenInTheSettingsScreen() {
        CommonActivity settings = settings();
        settings.findViewById(R.id.id_privacy).performClick();
        SingleWebFragment web = (SingleWebFragment) page(settings);
        assertEquals("隐私政策", settings.getTitle().toString());
        // The privacy page loads in a web fragment inside the settings screen instead of a new
        // activity.
        assertEquals("https://static.app.example/app/view/privacy.html?t=1", shadowOf(web.webController.webView).getLastLoadedUrl());
    }

    @Test
    public void aLegalPageClosesItsScreenThroughTheBridge() {
        CommonActivity settings = settings();
        settings.findViewById(R.id.id_privacy).performClick();
        SingleWebFragment web = (SingleWebFragment) page(settings);
        ((JsBridge) shadowOf(web.webController.webView).getJavascriptInterface("native")).run("close", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theQqGroupRowShowsWhenConfiguredAndNeedsQq() {
        // The row is hidden while qqun is empty.
        assertEquals(View.GONE, settings().findViewById(R.id.id_qqqun).getVisibility());
        // Waits for the first param fetch. Without it, that fetch could land after the edit below
        // and hide the test's own refresh.
        idleUntil(() -> server.last("common/config/param") != null);
        param().addProperty("qqun", "k123");
        // Raising ver to "2" makes the refresh see a newer version and take the new qqun.
        server.store().configs.get("common").get("param").addProperty("ver", "2");
        ConfigCache.getInstance().refreshConfigs(ConfigStore.MODULE, ConfigStore.Param.class);
        idleUntil(() -> "k123".equals(ConfigStore.getInstance().get("qqun", "")));

        CommonActivity settings = settings();
        View row = settings.findViewById(R.id.id_qqqun);
        assertEquals(View.VISIBLE, row.getVisibility());
        // Activities are now checked when started, so a click with nothing to handle the link
        // fails and shows the not-installed toast.
        shadowOf(App.getInstance()).checkActivities(true);
        row.performClick();
        assertEquals("未安装手Q或安装的版本不支持!", ShadowToast.getTextOfLatestToast());

        // The join link embeds the group key k123, the value just configured.
        Intent qq = new Intent().setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3Dk123"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.tencent.mobileqq";
        info.activityInfo.name = "QqActivity";
        // Registers a resolver for exactly this link. The next click then starts it, and the
        // started intent carries the same data.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(qq, info);
        row.performClick();
        assertEquals(qq.getData(), shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void minorModeAsksFirstThenSetsAPin() {
        CommonActivity settings = settings();
        settings.findViewById(R.id.id_minor_mode).performClick();
        // The row first asks for confirmation in a dialog and opens nothing yet.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("开启未成年模式", shadowOf(dialog).getTitle().toString());
        // Confirming opens the PIN screen in setup mode.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pin = shadowOf(settings).getNextStartedActivity();
        assertEquals(MinorModePasswordActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(MinorModePasswordActivity.MODE_SETUP, pin.getIntExtra(MinorModePasswordActivity.EXTRA_PASSWORD_MODE, -1));
    }
}
