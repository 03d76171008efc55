/*
 * Drives the push layer on a phone of a chosen brand, mostly through MiPush broadcasts built by
 * miPush, then checks the stub server's requests and the activities started. Push is started the
 * same way each time: set the manufacturer, destroy any old PushManager, init the SDK, then let 2
 * s pass. stopPush destroys the push singleton and clears the qqun param that the reload test
 * changes on the server.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.HashMap;
import java.util.Set;
import java.util.stream.Collectors;

import cn.quavatro.push.PushManager;
import config.ConfigStore;
import smo.edian.yulu.module.restricted.RestrictedModeManager;
import smo.edian.yulu.ui.detail.DetailPagerActivity;

/**
 * Push: topics at start, messages that open pages, reload the config or report their receipt.
 */
public class PushJobsTest extends AppTest {

    @After
    public void stopPush() {
        // Destroying here means each test's agreeOn starts from no platform.
        PushManager.destroy();
        // Writes into the live server store object, undoing the "k77" set by
        // aReloadMessageFetchesTheNamedConfig.
        server.store().configs.get("common").get("param").getAsJsonObject("data").addProperty("qqun", "");
    }

    /** The user agrees to the terms on a phone of this brand: the app starts its push 1.8 s after the vendor answers. */
    private static void agreeOn(String brand) {
        // The brand picks the push platform and the tag sent to the server, e.g. "oppo" for
        // "OPPO".
        ShadowBuild.setManufacturer(brand);
        PushManager.destroy();
        App.getInstance().getSdkManager().init(App.getInstance());
        // Two seconds covers the vendor answer plus the 1.8 s delay before push starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A MiPush message of the given kind (clicked notification or pass-through) with these extras. */
    private static void miPush(String kind, String... extras) {
        HashMap<String, String> extra = new HashMap<>();
        // Extras come as key/value pairs. An odd count makes extras[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            extra.put(extras[i], extras[i + 1]);
        }
        // EXTRA_KIND tells the receiver whether the message is a clicked notification or
        // pass-through.
        App.getInstance().sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(App.getInstance().getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_KIND, kind).putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("", "", extra)));
        // Idles so the receiver's handling has finished before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOppoPhoneSubscribesItsTagAndTheTopicsSwitchedOn() {
        // Turns the push setting off before start. The assertion below then expects only the brand
        // tag and hots.
        App.getInstance().getParamConfig().setPush(false);
        agreeOn("OPPO");
        // Waits for the hots subscription, the one the test checks last.
        idleUntil(() -> server.requests().stream().anyMatch(r -> r.path.equals("common/push/sububscribe_tag") && r.param("param").equals("hots")));
        // Collects "type:param" pairs into a set, so a tag sent twice counts once and the
        // assertion is an exact match.
        Set<String> tags = server.requests().stream().filter(r -> r.path.equals("common/push/sububscribe_tag"))
                .map(r -> r.param("type") + ":" + r.param("param")).collect(Collectors.toSet());
        assertEquals(Set.of("oppo:oppo", "oppo:hots"), tags);
    }

    @Test
    public void aTappedNotificationOpensItsPageButNotInBrowseMode() {
        agreeOn("Xiaomi");
        // While the browse session is active, a clicked notification starts no activity.
        RestrictedModeManager.getInstance().setSessionActive(true);
        miPush(PushMessageReceiver.KIND_CLICKED, "cmd", "url", "param", "/posts/1001");
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());

        RestrictedModeManager.getInstance().setSessionActive(false);
        // With the session off, the same message opens the detail pager for post 1001.
        miPush(PushMessageReceiver.KIND_CLICKED, "cmd", "url", "param", "/posts/1001");
        Intent detail = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(DetailPagerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001L, detail.getLongExtra("id", 0));
    }

    @Test
    public void aReloadMessageFetchesTheNamedConfig() {
        agreeOn("Xiaomi");
        server.store().configs.get("common").get("param").getAsJsonObject("data").addProperty("qqun", "k77");
        // A class name that does not exist is ignored: no request is made for it.
        miPush(PushMessageReceiver.KIND_PASS_THROUGH, "cmd", "reload_config", "param", "common", "data", "config.NoSuchConfig");
        miPush(PushMessageReceiver.KIND_PASS_THROUGH, "cmd", "reload_config", "param", "common", "data", ConfigStore.Param.class.getName());
        idleUntil(() -> "k77".equals(ConfigStore.getInstance().get("qqun", "")));
        // Only one check_ver request was sent, so the unknown class caused no fetch and the Param
        // class caused exactly one.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("common/config/check_ver")).count());
    }

    @Test
    public void aMessageWithAReportValueIsReported() {
        agreeOn("Xiaomi");
        // An empty report value is not reported.
        miPush(PushMessageReceiver.KIND_PASS_THROUGH, "cmd", "none", "report", "");
        miPush(PushMessageReceiver.KIND_PASS_THROUGH, "cmd", "none", "report", "t88");
        idleUntil(() -> server.last("common/push/report") != null);
        assertEquals("t88", server.last("common/push/report").param("task_id"));
        // A single report request shows the empty value sent nothing.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("common/push/report")).count());
    }
}
