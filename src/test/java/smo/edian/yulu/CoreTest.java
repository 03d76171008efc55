/*
 * Checks four areas through the test server's request log and Robolectric shadows: the header
 * signature on outgoing requests, logout when a token is rejected, cookies adding up across
 * separate cookie jars that share one file cache, and in-app links starting the right screens. A
 * status layout is also checked swapping its pages and reporting reloads. Each test starts logged
 * out with an empty request log. Tests that need a user call login first, and other test classes
 * reuse it.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import app.cache.FileCache;
import app.link.DeepLinkRouter;
import app.net.cookie.PersistentCookieJar;
import app.splash.SplashLoader;
import app.user.UserManager;
import cn.quavatro.core.component.web.ui.CustomWebActivity;
import cn.quavatro.core.widget.status.layout.StatusFrameLayout;
import interaction.TopicRequests;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import router.ClickListeners;
import server.StubServer;
import smo.edian.yulu.ui.detail.DetailPagerActivity;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;
import status.StatusArgs;
import status.StatusHost;

/**
 * Request signing, session expiry, status pages and in-app links.
 */
public class CoreTest extends AppTest {

    /**
     * Signs in with a fixed phone and password. The callback stores 1 or -1 so idleUntil stops on
     * either outcome, and the assert afterwards makes a failed login fail here rather than in a
     * later step.
     */
    static void login() {
        AtomicInteger done = new AtomicInteger();
        UserManager.getInstance().loginWithPassword("13800000001", "123456", (ok, msg, token) -> done.set(ok ? 1 : -1));
        idleUntil(() -> done.get() != 0);
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void requestsCarryTheInterceptorsSignature() throws Exception {
        // Splash loading serves only to send one signed request, which is then read back from the
        // server's log once it arrives.
        SplashLoader.loadSplashes();
        idleUntil(() -> server.last("common/splash/android") != null);
        StubServer.Request request = server.last("common/splash/android");
        assertEquals("api.example", request.header("x-forwarded-host"));
        // The signature is the MD5 of "&uuid&channel&t", built from the request's own headers and
        // printed as 32 lowercase hex digits with leading zeros kept. Characters 3 to 15 (13
        // digits) are sent, so for a digest whose hex starts "000abc", the sent part starts at
        // "abc".
        String signed = "&" + request.header("uuid") + "&" + request.header("channel") + "&" + request.header("t");
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5.substring(3, 16), request.header("sign"));
        assertFalse(request.header("uuid").isEmpty());
        // t is in seconds and must lie within a minute of the test's clock.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(request.header("t"))) < 60);
    }

    @Test
    public void anExpiredSessionLogsOut() {
        login();
        // With every token dropped on the server, the next authorised call fails as an expired
        // session; the result code -3000 and the logged-out state both follow from that.
        server.store().tokens.clear();
        AtomicReference<Integer> code = new AtomicReference<>();
        TopicRequests.subscribe(11, true, code::set);
        idleUntil(() -> code.get() != null);
        assertEquals(-3000, code.get().intValue());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void cookiesSavedAfterARestartKeepTheStoredOnes() {
        FileCache store = new FileCache(new File(App.getInstance().getCacheDir(), "cookies"));
        HttpUrl url = HttpUrl.get("https://api.example/api/rest/user/login");
        // Three jars over one store act as three app runs. The second save must add lang next to
        // sid rather than overwrite what is stored. Both cookies have path=/, so a request to
        // another path on the same host gets both.
        new PersistentCookieJar(store, null).saveFromResponse(url, List.of(Cookie.parse(url, "sid=1; path=/")));
        new PersistentCookieJar(store, null).saveFromResponse(url, List.of(Cookie.parse(url, "lang=zh; path=/")));
        List<Cookie> sent = new PersistentCookieJar(store, null).loadForRequest(HttpUrl.get("https://api.example/api/rest/app/lists"));
        assertEquals(List.of("lang", "sid"), sent.stream().map(Cookie::name).sorted().collect(Collectors.toList()));
    }

    @Test
    public void statusLayoutSwitchesBetweenItsPages() {
        StatusFrameLayout layout = new StatusFrameLayout(App.getInstance());
        layout.addView(new View(App.getInstance()));
        layout.addStatus("loading", StatusArgs.create("loading", 0));
        layout.addStatus("error", StatusArgs.create("error", 0));
        AtomicReference<String> event = new AtomicReference<>();
        layout.setEventListener(new StatusHost.EventListener() {
            @Override
            public void onStatusEvent(status.StatusEntry entry, String name, String data) {
                event.set(name + ":" + data);
            }
        });
        layout.showStatus("loading");
        assertEquals("loading", layout.status());
        // The status page is added after the content view, so it is the last child; its third
        // child holds the message text.
        View page = layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("加载中...", ((TextView) ((ViewGroup) page).getChildAt(2)).getText().toString());

        layout.showStatus("error", StatusArgs.ofMessage("连接服务器失败!", 0));
        assertEquals("连接服务器失败!", ((TextView) ((ViewGroup) page).getChildAt(2)).getText().toString());
        // Clicking the error page reports a "reload" event whose data is the shown status name.
        page.performClick();
        assertEquals("reload:error", event.get());

        // "success" was never added as a status; showing it clears the current status and hides
        // the page.
        layout.showStatus("success");
        assertNull(layout.status());
        assertEquals(View.GONE, page.getVisibility());
    }

    @Test
    public void linksOpenTheirScreens() {
        assertEquals("xqqm://view/posts/1001", DeepLinkRouter.parseUri("/posts/1001").toString());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClickListeners router = ClickListeners.getInstance();

        // The path's number becomes the long extra "id", and comment=1 in the query becomes the
        // boolean extra "comment".
        assertTrue(router.open(activity, null, "/posts/1001?comment=1"));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailPagerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001L, detail.getLongExtra("id", 0));
        assertTrue(detail.getBooleanExtra("comment", false));

        // resetApp logged the user out, so this user page leads to the sign-in screen.
        router.open(activity, null, "/user/look");
        assertEquals(UserAuthorizeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        router.open(activity, null, "https://site.example/page");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://site.example/page", web.getDataString());
    }
}
