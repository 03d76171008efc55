/*
 * Robolectric tests of app start and of leaving pages, all driven from SplashActivity's consent
 * dialog or from links. One path agrees to consent, answers the INTERNET permission and follows
 * the config sync into home's tabs. Another refuses the permission for good and ends in the system
 * settings, and another declines consent and goes through browse mode. The tests feed permission
 * answers by calling onRequestPermissionsResult directly with request code 101. Each next screen
 * is built from the intent the previous one started.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.quavatro.ui.FragmentTabHostActivity;
import config.ViewsConfigManager;
import router.ClickListeners;
import smo.edian.yulu.module.restricted.RestrictedModeManager;
import smo.edian.yulu.ui.detail.DetailPagerActivity;
import smo.edian.yulu.ui.home.HomeViewActivity;
import smo.edian.yulu.ui.restricted.BrowseModeActivity;
import smo.edian.yulu.ui.splash.SplashActivity;
import smo.edian.yulu.ui.topic.TopicActivty;

public class StartTest extends AppTest {

    /**
     * Returns the first DialogFragment among the splash's fragments, or null until it is added.
     * Tests poll this to wait for the consent dialog.
     */
    private static DialogFragment consentDialog(SplashActivity splash) {
        for (Fragment fragment : splash.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void agreeingToConsentLeadsHomeWithTheServersTabs() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        idleUntil(() -> consentDialog(splash) != null);
        View dialog = consentDialog(splash).getView();

        dialog.findViewById(R.id.id_btn_agree).performClick();
        // Agreeing before ticking the checkbox only raises a toast asking the user to tick it.
        assertEquals("请同意并勾选用户协议及隐私协议", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.id_radio).performClick();
        dialog.findViewById(R.id.id_btn_agree).performClick();
        // The system answers the INTERNET permission request.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.INTERNET);
        // The test calls the activity's permission callback itself, with the splash's request code
        // 101 and a grant.
        splash.onRequestPermissionsResult(101, new String[]{Manifest.permission.INTERNET}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The splash starts the config sync; home reads the synced views.
        idleUntil(() -> ViewsConfigManager.getConfig().getTabs().size() == 5);
        // Moving the main looper clock four seconds on lets timed work posted by the splash run,
        // so its started intent can be read.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        // Home is built from the intent the splash started, not from a plain intent.
        HomeViewActivity home = Robolectric.buildActivity(HomeViewActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        List<String> tabs = new ArrayList<>();
        // tabViews holds one view per tab in display order, and each title comes from its
        // R.id.title text.
        for (View tab : ((FragmentTabHostActivity) home).tabViews) {
            tabs.add(((TextView) tab.findViewById(R.id.title)).getText().toString());
        }
        // The five titles match the tab count the config sync was waited for above.
        assertEquals(List.of("首页", "话题", "发布", "消息", "我的"), tabs);
    }

    @Test
    public void aRequiredPermissionRefusedForGoodLeadsToTheSettings() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> consentDialog(splash) != null);
        View dialog = consentDialog(splash).getView();
        dialog.findViewById(R.id.id_radio).performClick();
        dialog.findViewById(R.id.id_btn_agree).performClick();
        // "Don't ask again": the system refuses at once and offers no rationale.
        splash.onRequestPermissionsResult(101, new String[]{Manifest.permission.INTERNET}, new int[]{PackageManager.PERMISSION_DENIED});
        // Intents started so far are cleared, so the next one read is the one caused by the dialog
        // button.
        shadowOf(splash).clearNextStartedActivities();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button opens the app's details page in system settings, where the
        // permission can be enabled.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }

    @Test
    public void backFromAPageOpenedWithoutHomeStartsTheAppAgain() {
        // A tapped push opens its link from the application; topic and post pages handle back in two base classes.
        for (Map.Entry<String, Class<? extends Activity>> link : Map.<String, Class<? extends Activity>>of("/posts/topic/11", TopicActivty.class, "/posts/1001", DetailPagerActivity.class).entrySet()) {
            // Opening the link from the application context means no home activity is beneath the
            // page.
            ClickListeners.getInstance().openUrl(App.getInstance(), null, link.getKey());
            // The page is built from the intent the router started on the application.
            Activity page = Robolectric.buildActivity(link.getValue(), shadowOf(App.getInstance()).getNextStartedActivity()).setup().get();
            page.onBackPressed();
            Intent splash = shadowOf(page).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
            // Without home beneath, back starts SplashActivity with the home flag set, and the
            // page finishes itself.
            assertTrue(splash.getBooleanExtra("home", false));
            assertTrue(page.isFinishing());
        }
        // With Home below, back only closes the page.
        Robolectric.buildActivity(HomeViewActivity.class).setup();
        ClickListeners.getInstance().openUrl(App.getInstance(), null, "/posts/1001");
        Activity post = Robolectric.buildActivity(DetailPagerActivity.class, shadowOf(App.getInstance()).getNextStartedActivity()).setup().get();
        post.onBackPressed();
        // With home already created, back starts nothing.
        assertNull(shadowOf(post).getNextStartedActivity());
    }

    @Test
    public void decliningOffersBrowseModeWithItsReadOnlyFeed() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> consentDialog(splash) != null);
        // Declining consent offers browse mode in a framework AlertDialog, which is why
        // ShadowAlertDialog is used here.
        consentDialog(splash).getView().findViewById(R.id.id_btn_disagree).performClick();
        AlertDialog browse = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("浏览模式", shadowOf(browse).getTitle().toString());
        browse.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The positive button starts BrowseModeActivity from the splash.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(BrowseModeActivity.class.getName(), intent.getComponent().getClassName());
        BrowseModeActivity feed = Robolectric.buildActivity(BrowseModeActivity.class, intent).setup().get();
        // The feed's adapter fills after a load, so the title check waits for items first.
        idleUntil(() -> feed.adapter.getItemCount() > 0);
        assertEquals("浏览模式", ((TextView) feed.findViewById(R.id.title)).getText().toString());
        feed.onBackPressed();
        // Back does not leave browse mode. It only shows a toast, and the restricted-mode session
        // stays active.
        assertEquals("请点击右上角退出浏览模式", ShadowToast.getTextOfLatestToast());
        assertTrue(RestrictedModeManager.getInstance().isSessionActive());

        // Leaving browse mode goes back to consent; declining again exits.
        feed.findViewById(R.id.btn_exit).performClick();
        Intent again = shadowOf(feed).getNextStartedActivity();
        // The exit button restarts the splash with FROM_BROWSE_MODE_EXTRA set.
        assertTrue(again.getBooleanExtra(SplashActivity.FROM_BROWSE_MODE_EXTRA, false));
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class, again).setup().get();
        idleUntil(() -> consentDialog(second) != null);
        consentDialog(second).getView().findViewById(R.id.id_btn_disagree).performClick();
        // Coming from browse mode, declining finishes the splash instead of offering browse mode
        // again.
        assertTrue(second.isFinishing());
    }
}
