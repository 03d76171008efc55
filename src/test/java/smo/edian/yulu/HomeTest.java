package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import smo.edian.yulu.ui.home.HomeViewActivity;
import smo.edian.yulu.ui.splash.SplashActivity;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

public class HomeTest extends AppTest {

    private static View tab(HomeViewActivity home, String id) {
        return home.tabViews.get(home.tabs.indexOf(home.tabs.stream().filter(t -> id.equals(t.getId())).findFirst().get()));
    }

    @Test
    public void noticeTabAsksForLoginFirst() {
        HomeViewActivity home = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        tab(home, "notice").performClick();
        assertEquals(UserAuthorizeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("home", home.currentPage);
    }

    @Test
    public void backTwiceExits() {
        HomeViewActivity home = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        home.onBackPressed();
        assertEquals("再次点击，退出程序~", ShadowToast.getTextOfLatestToast());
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(801));

        home.start();
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertFalse(splash.getBooleanExtra("home", true));
    }
}
