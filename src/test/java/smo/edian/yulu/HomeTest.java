package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import smo.edian.yulu.ui.home.HomeViewActivity;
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
}
