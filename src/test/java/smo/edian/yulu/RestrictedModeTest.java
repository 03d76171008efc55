/*
 * Exercises minor mode and browse mode: PIN setup in MinorModePasswordActivity, the minor feed
 * that the launcher opens afterwards, the lockout after repeated wrong PINs, and a minor-mode
 * launch after the mode is off. The state sits in the RestrictedModeManager singleton. The PIN
 * screens write it, while SplashActivity and BrowseModeActivity read it to choose where to go.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import smo.edian.yulu.module.restricted.RestrictedModeManager;
import smo.edian.yulu.ui.restricted.BrowseModeActivity;
import smo.edian.yulu.ui.restricted.MinorModePasswordActivity;
import smo.edian.yulu.ui.splash.SplashActivity;

public class RestrictedModeTest extends AppTest {

    private static void submit(MinorModePasswordActivity screen, String pin) {
        // Types the PIN into the input field first, then clicks submit; the screen reads the field
        // on submit.
        screen.pinInput.inputField.setText(pin);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    private static MinorModePasswordActivity open(int mode) {
        // The mode extra picks between setting a PIN and checking one to exit.
        Intent intent = new Intent(App.getInstance(), MinorModePasswordActivity.class)
                .putExtra(MinorModePasswordActivity.EXTRA_PASSWORD_MODE, mode);
        return Robolectric.buildActivity(MinorModePasswordActivity.class, intent).setup().get();
    }

    @Test
    public void minorModeIsSetWithTwoMatchingPinsAndLeftWithTheRightOne() {
        MinorModePasswordActivity setup = open(MinorModePasswordActivity.MODE_SETUP);
        // "12a" is rejected because the PIN must be exactly 4 digits.
        submit(setup, "12a");
        assertEquals("请输入4位数字密码", ShadowToast.getTextOfLatestToast());
        // A valid first PIN moves to the confirm step, and the button label changes to the final
        // action.
        submit(setup, "1234");
        assertEquals("开启未成年模式", ((TextView) setup.findViewById(R.id.btn_submit)).getText().toString());
        // A mismatch restarts setup, so the two submissions that follow are entry and confirmation
        // again.
        submit(setup, "4321");
        assertEquals("两次输入的密码不一致，请重新设置", ShadowToast.getTextOfLatestToast());
        submit(setup, "1234");
        submit(setup, "1234");
        idleUntil(setup::isFinishing);
        assertTrue(RestrictedModeManager.getInstance().isMinorModeEnabled());
        // Finishing setup starts the browse screen in MODE_MINOR.
        assertEquals(BrowseModeActivity.MODE_MINOR, shadowOf(setup).getNextStartedActivity().getIntExtra(BrowseModeActivity.EXTRA_BROWSE_MODE, -1));

        // From now on the launcher opens the minor-mode feed, which back does not leave (INTERNET is granted at install).
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.INTERNET);
        // Uses the real launcher intent, so the splash routes as it would from the home screen.
        Intent launcher = App.getInstance().getPackageManager().getLaunchIntentForPackage(App.getInstance().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        idleUntil(splash::isFinishing);
        BrowseModeActivity feed = ListJobsTest.next(splash, BrowseModeActivity.class);
        idleUntil(() -> feed.adapter.getItemCount() > 0);
        assertEquals("未成年模式", ((TextView) feed.findViewById(R.id.title)).getText().toString());
        // Back is refused in minor mode: it shows a toast and the feed keeps running.
        feed.onBackPressed();
        assertEquals("请点击右上角退出未成年模式", ShadowToast.getTextOfLatestToast());
        assertFalse(feed.isFinishing());

        feed.findViewById(R.id.btn_exit).performClick();
        MinorModePasswordActivity exit = ListJobsTest.next(feed, MinorModePasswordActivity.class);
        // Each of the first MAX_FAILURES - 1 wrong PINs only asks to retry. The button is disabled
        // while a PIN is checked, so each round waits for it to be enabled again.
        for (int i = 0; i < RestrictedModeManager.MAX_FAILURES - 1; i++) {
            submit(exit, "0000");
            idleUntil(() -> exit.findViewById(R.id.btn_submit).isEnabled());
            assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());
        }
        // The MAX_FAILURES-th wrong PIN starts a 60-second lockout.
        submit(exit, "0000");
        idleUntil(() -> exit.findViewById(R.id.btn_submit).isEnabled());
        assertEquals("密码错误，请 60 秒后重试", ShadowToast.getTextOfLatestToast());
        submit(exit, "1234");
        idleUntil(() -> exit.findViewById(R.id.btn_submit).isEnabled());
        // During the lockout even the correct PIN leaves minor mode on.
        assertTrue("locked out even with the right PIN", RestrictedModeManager.getInstance().isMinorModeEnabled());

        // 61 seconds passes the 60-second lockout, so the correct PIN is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        submit(exit, "1234");
        idleUntil(exit::isFinishing);
        assertFalse(RestrictedModeManager.getInstance().isMinorModeEnabled());
        // Leaving minor mode restarts the app at the splash.
        assertEquals(SplashActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStaleMinorModeLaunchLeavesTheBrowseSessionOn() {
        // Turns the browse session on before any screen opens, as if browse mode was entered
        // earlier.
        RestrictedModeManager.getInstance().setSessionActive(true);
        Robolectric.buildActivity(BrowseModeActivity.class, BrowseModeActivity.newIntent(App.getInstance(), BrowseModeActivity.MODE_NORMAL)).setup();
        // Minor mode is off, so a minor-mode launch (say, from recents) goes to the splash.
        ActivityController<BrowseModeActivity> minor = Robolectric.buildActivity(BrowseModeActivity.class, BrowseModeActivity.newIntent(App.getInstance(), BrowseModeActivity.MODE_MINOR)).setup();
        assertEquals(SplashActivity.class.getName(), shadowOf(minor.get()).getNextStartedActivity().getComponent().getClassName());
        // Destroying the minor-mode screen must not end the browse session.
        minor.destroy();
        // The browse feed, opened again, still shows.
        assertFalse(Robolectric.buildActivity(BrowseModeActivity.class, BrowseModeActivity.newIntent(App.getInstance(), BrowseModeActivity.MODE_NORMAL)).setup().get().isFinishing());
    }
}
