/*
 * Checks the home screen: its tab bar, the notice tab that needs a login, a location-asking
 * discover tab added through the server's view config, exiting with two back presses, and the
 * splash screen shown again after a long time away. The tab helper maps a tab id to its view by
 * index, so tests click the same views a user would. State travels through HomeViewActivity's
 * public fields tabs, tabViews and currentPage.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import config.ViewsConfigManager;
import presenter.ItemDataPresenter;
import smo.edian.yulu.module.bean.notice.CommonNoticeBean;
import smo.edian.yulu.ui.home.HomeViewActivity;
import smo.edian.yulu.ui.home.fragment.notice.NoticeFragment;
import smo.edian.yulu.ui.splash.SplashActivity;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

public class HomeTest extends AppTest {

    private static View tab(HomeViewActivity home, String id) {
        // tabs and tabViews share indexes, so the config entry's index picks its view; an unknown
        // id makes get() throw.
        return home.tabViews.get(home.tabs.indexOf(home.tabs.stream().filter(t -> id.equals(t.getId())).findFirst().get()));
    }

    @Test
    public void noticeTabAsksForLoginFirstThenShowsMyNotices() {
        HomeViewActivity home = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        tab(home, "notice").performClick();
        UserAuthorizeActivity login = ListJobsTest.next(home, UserAuthorizeActivity.class);
        // Before login the tap only opens the login page and the current page stays on home.
        assertEquals("home", home.currentPage);

        login.usernameInput.setText("13800000001");
        login.secretInput.setText("123456");
        AccountTest.tap(login.copyrightText);
        AccountTest.tap(login.loginButton);
        // Finishing the login switches the home screen to the notice tab without another tap.
        idleUntil(() -> "notice".equals(home.currentPage));
        ItemDataPresenter notices = ListJobsTest.dialog(home, NoticeFragment.class).getPresenter();
        idleUntil(() -> ListTest.items(notices) > 0);
        // The user's own notice and the one for everybody, newest first; user 2's is not among them.
        assertEquals(List.of("晴天", "系统通知"), notices.getAdapter().getOrCreateGroup("data").stream()
                .map(n -> ((CommonNoticeBean) n).getName()).collect(Collectors.toList()));
    }

    @Test
    public void theDiscoverTabAsksForLocationEveryTimeAndOpensWhateverTheAnswer() {
        JsonObject discover = new JsonObject();
        discover.addProperty("id", "faxian");
        discover.addProperty("name", "发现");
        discover.addProperty("type", "single");
        discover.addProperty("data", "4");
        // The extra tab is added to the server's view config, which the app must fetch before it
        // shows.
        server.store().viewsConfig.getAsJsonArray("tabs").add(discover);
        // The first activity only triggers the config fetch; the second, built after the config
        // has six tabs, is the one whose tabs are tested.
        Robolectric.buildActivity(HomeViewActivity.class).setup();
        idleUntil(() -> ViewsConfigManager.getConfig().getTabs().size() == 6);
        HomeViewActivity home = Robolectric.buildActivity(HomeViewActivity.class).setup().get();

        tab(home, "faxian").performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);
        // The denial is delivered by hand, and the tab still opens.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("faxian", home.currentPage);

        tab(home, "home").performClick();
        tab(home, "faxian").performClick();
        ShadowActivity.PermissionsRequest again = shadowOf(home).getLastRequestedPermission();
        // A new request object shows that the permission is asked again on the second visit, not
        // remembered from the denial.
        assertNotSame(asked, again);
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("faxian", home.currentPage);
    }

    @Test
    public void backTwiceExits() {
        HomeViewActivity home = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        home.onBackPressed();
        assertEquals("再次点击，退出程序~", ShadowToast.getTextOfLatestToast());
        // The first back press only shows the toast and keeps the activity open.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void comingBackAfterALongTimeShowsTheSplashAgain() {
        // The system creates the manifest's providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<HomeViewActivity> home = Robolectric.buildActivity(HomeViewActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        home.pause().stop();
        // The activity stays stopped for 801 seconds of looper time, long enough to count as a
        // long absence.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(801));

        home.start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The started splash carries the "home" extra as false; the default true would make a
        // missing extra fail the check.
        assertFalse(splash.getBooleanExtra("home", true));
    }
}
