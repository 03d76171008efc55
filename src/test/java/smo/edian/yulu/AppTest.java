package smo.edian.yulu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.user.UserManager;
import server.StubServer;

/**
 * Runs the app (App from the manifest) against the server stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("yulu.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("yulu.server");
        server.stop();
    }

    @Before
    public void resetApp() {
        // Singletons outlive one test's App; release them as the app does on low memory.
        App.getInstance().getInitializer().initLibraries(App.getInstance(), 80);
        UserManager.getInstance().logout();
        server.clearLog();
    }

    /**
     * Runs the main looper until the condition holds; background work (network) goes on meanwhile.
     */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }
}
