/*
 * Checks app flows against the stub server that AppTest provides: push registration and user
 * binding on a phone that reports the Xiaomi manufacturer, an update pushed as a MiPush broadcast,
 * the splash and feed ads driven by the "common" media config, the home interstitial, the settings
 * cache-size row and a views link that opens tabs. Ad tests follow a fixed order: put data in the
 * server store, init the SDK manager, refresh the media config, wait for canShowAd, and only then
 * open the screen that reads it. Tests change shared server data and the PushManager singleton,
 * and restoreServer puts both back after each test.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.support.ConfigCache;
import app.user.UserManager;
import cn.quavatro.core.bean.core.MediaConfig;
import cn.quavatro.core.bean.view.DataViewBean;
import cn.quavatro.core.component.insert.InsertDialogFragment;
import cn.quavatro.core.component.update.dialog.UpdateDialogFragment;
import cn.quavatro.push.PushManager;
import cn.quavatro.push.xiaomi.XiaomiPushPlatform;
import navigation.PageNavigator;
import router.ClickListeners;
import server.StubServer;
import server.Store;
import smo.edian.yulu.module.bean.common.MediaBean;
import smo.edian.yulu.ui.common.CommonActivity;
import smo.edian.yulu.ui.common.CommonDataMultipleTabActivity;
import smo.edian.yulu.ui.common.CommonDataViewActivity;
import smo.edian.yulu.ui.detail.DetailPagerActivity;
import smo.edian.yulu.ui.home.HomeViewActivity;
import smo.edian.yulu.ui.splash.SplashActivity;

/**
 * Push on a Xiaomi phone, the update prompt by push, the own splash ad, the interstitial, the cache
 * size in settings and tabbed list links.
 */
public class PushAdTest extends AppTest {

    @After
    public void restoreServer() {
        // Tears down the platform that agreeOnAXiaomiPhone started, so the next test does not
        // inherit a running push client from the singleton.
        PushManager.destroy();
        // Status false switches ads off again. The restored ver "1" is also the value
        // homeIsRecreatedWithTheInterstitialOpen waits to see saved as media_ver.
        server.store().configs.get("common").put("media", Store.json("{\"ver\": \"1\", \"data\": {\"status\": false, \"platform\": 0}}"));
        server.store().mediaSplashes.clear();
        server.store().mediaFeeds.clear();
        // Removes the ad-slot post that the feed-ad test stores under id 9000.
        server.store().posts.remove(9000L);
        // With _ver 0 the update check finds nothing newer. The settings test relies on this
        // before it raises _ver.
        server.store().update = Store.json("{\"_ver\": 0, \"data\": {}}");
    }

    /** A Xiaomi phone whose user agrees to the terms: the app starts its push. */
    static void agreeOnAXiaomiPhone() {
        // The manufacturer decides which platform PushManager picks; the register test casts
        // getPlatform() to XiaomiPushPlatform on this basis.
        ShadowBuild.setManufacturer("Xiaomi");
        // Destroys before init, so init builds a fresh platform instead of keeping one left by an
        // earlier call.
        PushManager.destroy();
        // init is the step that agreeing to the terms triggers, and it starts the push sequence.
        App.getInstance().getSdkManager().init(App.getInstance());
        // the vendor's answer, then the push start 1.8 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Dialog fragments are looked up by the full class name used as tag. The result is null while
     * that dialog is not shown, and the idleUntil waits below poll on exactly that.
     */
    private static Fragment dialog(FragmentActivity activity, Class<?> type) {
        return activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    @Test
    public void aXiaomiPhoneRegistersAtStartAndBindsTheUserOnLogin() {
        agreeOnAXiaomiPhone();
        // The platform's appKey comes from the push_xiaomi_app_id string resource.
        XiaomiPushPlatform platform = (XiaomiPushPlatform) PushManager.getInstance().getPlatform();
        assertEquals(App.getInstance().getString(R.string.push_xiaomi_app_id), platform.appKey);
        // Uses containsAll, so extra topics do not fail the check; only the three named ones must
        // be subscribed.
        assertTrue(MiPushClient.getAllTopic(App.getInstance()).containsAll(List.of("xiaomi", "news", "hots")));

        // The register request is sent only after login. The test waits for it instead of reading
        // it at once.
        CoreTest.login();
        idleUntil(() -> server.last("common/push/register") != null);
        StubServer.Request register = server.last("common/push/register");
        assertEquals("xiaomi", register.param("type"));
        assertEquals("user_1", register.param("regid"));
        assertEquals("qq", register.header("channel"));

        // Logging out sends an unregister request carrying the logged-in user's uid, "1".
        UserManager.getInstance().logout();
        idleUntil(() -> server.last("common/push/unregister") != null);
        assertEquals("1", server.last("common/push/unregister").param("uid"));
    }

    @Test
    public void anUpdatePushShowsTheUpdateDialog() {
        agreeOnAXiaomiPhone();
        // Home must be running so the update dialog has an activity to attach to.
        HomeViewActivity home = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        // Home's own update check runs first, while _ver is still 0. Raising _ver only after it
        // means a dialog can only come from the pushed message.
        idleUntil(() -> server.last("common/update/android") != null);
        server.store().update = Store.json("{\"_ver\": 99999999, \"data\": {\"name\": \"3.9.9\", \"content\": \"修复了一些问题\", \"url\": \"http://cdn.example/app.apk\"}}");

        // The pair cmd=notice, param=update is the push command for an update check. Unlike
        // PushJobsTest.miPush, no EXTRA_KIND is set on this broadcast.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("cmd", "notice");
        extra.put("param", "update");
        // setPackage limits the broadcast to the app's own receiver.
        App.getInstance().sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(App.getInstance().getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("", "", extra)));
        idleUntil(() -> dialog(home, UpdateDialogFragment.class) != null);
        TextView title = dialog(home, UpdateDialogFragment.class).getView().findViewById(R.id.title);
        // The title is the fixed prefix followed by the name field from the server answer, here
        // "3.9.9".
        assertEquals("发现新版本 v3.9.9", title.getText().toString());
    }

    @Test
    public void theSplashAdSkipsToHomeAndTheNextStartShowsTheCachedAd() {
        // A ver of "2" differs from the restored "1", so the refresh takes this config. It enables
        // ads on platform 0, with appid "yulu" and splash slot id 7.
        server.store().configs.get("common").put("media", Store.json("{\"ver\": \"2\", \"data\": {\"status\": true, \"platform\": 0, "
                + "\"config\": {\"0\": {\"host\": \"http://ad.example/\", \"appid\": \"yulu\"}}, \"splash\": {\"0\": {\"id\": \"7\", \"max\": \"3\"}}}}"));
        // Two splash ads, 81 and 82, are served in one answer. The second one is what the next
        // start shows.
        for (int id : new int[]{81, 82}) {
            server.store().mediaSplashes.add(Store.json("{\"id\": " + id + ", \"title\": \"广告\", \"image\": {\"url\": \"http://img.example/ad/" + id + ".jpg\", \"w\": 1080, \"h\": 1920}, \"url\": \"/posts/1001\"}"));
        }
        // SDK init, then the config refresh, then waiting for canShowAd: the splash decides on ads
        // from this state, so opening it earlier would skip the ad.
        App.getInstance().getSdkManager().init(App.getInstance());
        ConfigCache.getInstance().refreshConfigs("common", MediaConfig.class);
        idleUntil(() -> App.getInstance().canShowAd());
        // The permission is granted before the splash starts, matching an installed app, where
        // INTERNET is granted at install.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.INTERNET);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = splash.splashController.getSkipView();
        // The skip label starting with this text means the ad is on screen and counting down.
        idleUntil(() -> skip.getText().toString().startsWith("马上跳过"));
        // The splash request carries the appid taken from the media config's platform 0 entry.
        assertEquals("yulu", server.last("app/media/splash").param("appid"));
        skip.performClick();
        // Skipping goes straight to the home screen.
        assertEquals(HomeViewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // The second ad of that answer was kept for the next start, which shows it at once.
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> next.splashController.getSkipView().getText().toString().startsWith("马上跳过"));
        // Waits for an exposure report naming ad 82, which proves the cached second ad was shown
        // without a new fetch being needed first.
        idleUntil(() -> "82".equals(server.last("app/media/report").param("id")));
        assertEquals("exposure", server.last("app/media/report").param("action"));
    }

    private static ViewGroup adRow(CommonDataViewActivity list) {
        // Finds the first list row whose bean is a MediaBean and returns its item view. The ad
        // view is added into this container, so its child count shows whether an ad filled it.
        return (ViewGroup) ListJobsTest.row(list.getPresenter(), b -> b instanceof MediaBean).itemView;
    }

    @Test
    public void aFeedAdFillsItsRowAndItsTapOpensTheTargetAndIsReported() {
        // Enables feed ads with feed slot id 9. Config ver "3" again differs from what is stored,
        // so the refresh applies it.
        server.store().configs.get("common").put("media", Store.json("{\"ver\": \"3\", \"data\": {\"status\": true, \"platform\": 0, "
                + "\"config\": {\"0\": {\"host\": \"http://ad.example/\", \"appid\": \"yulu\"}}, \"feed\": {\"0\": {\"id\": \"9\"}}}}"));
        // The stand-in lists a stored item by its _type: 100000 is an ad slot.
        server.store().posts.put(9000L, Store.json("{\"id\": 9000, \"_type\": 100000, \"uid\": 0, \"time\": 0, \"type\": \"feeds\"}"));
        App.getInstance().getSdkManager().init(App.getInstance());
        ConfigCache.getInstance().refreshConfigs("common", MediaConfig.class);
        idleUntil(() -> App.getInstance().canShowAd());
        // The list holds post 1002 and the ad-slot post 9000, so it has exactly one ad row.
        String path = "app/lists/posts?ids=1002,9000";

        // No ad served: the row stays empty.
        ViewGroup empty = adRow(ListJobsTest.open(path, 101, 100000, 10));
        idleUntil(() -> server.last("app/media/feeds") != null);
        // No feed ads are stored at this point, so after the feed request the ad row has no
        // children.
        assertEquals(0, empty.getChildCount());

        // The splash preloads the feed ads; a list opened once they are in shows one.
        server.store().mediaFeeds.add(Store.json("{\"id\": 91, \"type\": 0, \"title\": \"好物推荐\", \"url\": \"/posts/1001\", "
                + "\"images\": [{\"url\": \"http://img.example/ad/91.jpg\", \"w\": 1080, \"h\": 720}]}"));
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.INTERNET);
        // Starting the splash is what preloads the feed ads added just above.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A one-slot array, because the lambda can only capture an effectively final variable.
        // Each poll opens a new list and keeps the latest one, until one of them shows the ad.
        CommonDataViewActivity[] list = new CommonDataViewActivity[1];
        idleUntil(() -> adRow(list[0] = ListJobsTest.open(path, 101, 100000, 10)).getChildCount() > 0);
        ViewGroup row = adRow(list[0]);
        assertEquals("好物推荐", ((TextView) row.findViewById(R.id.title)).getText().toString());

        // Tapping the ad follows its url "/posts/1001", which opens the detail pager with id 1001.
        ListJobsTest.tap(row.getChildAt(0));
        idleUntil(() -> shadowOf(list[0]).peekNextStartedActivity() != null);
        Intent detail = shadowOf(list[0]).getNextStartedActivity();
        assertEquals(DetailPagerActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001L, detail.getLongExtra("id", 0));
        idleUntil(() -> server.last("app/media/report") != null);
        // The tap is reported as a click for ad 91.
        assertEquals("click", server.last("app/media/report").param("action"));
        assertEquals("91", server.last("app/media/report").param("id"));
    }

    @Test
    public void homeIsRecreatedWithTheInterstitialOpen() {
        ActivityController<HomeViewActivity> controller = Robolectric.buildActivity(HomeViewActivity.class).setup();
        // The interstitial opens on home's first start.
        idleUntil(() -> dialog(controller.get(), InsertDialogFragment.class) != null);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the interstitial is not shown again on the new activity.
        assertNull(dialog(controller.get(), InsertDialogFragment.class));
        // Home's start syncs the configs; that sync lands here, not in the next test.
        idleUntil(() -> "1".equals(App.getInstance().getSharedPreferences(ConfigCache.ConfigSyncTask.PREFS_NAME, 0).getString("media_ver", null)));
    }

    @Test
    public void theInterstitialShowsOnHomeAndItsCloseButtonClosesIt() {
        ActivityController<HomeViewActivity> controller = Robolectric.buildActivity(HomeViewActivity.class).setup();
        HomeViewActivity home = controller.get();
        idleUntil(() -> dialog(home, InsertDialogFragment.class) != null);
        // The first interstitial request sends id "0", since nothing has been shown yet.
        assertEquals("0", server.last("common/interstitial/android").param("id"));
        dialog(home, InsertDialogFragment.class).getView().findViewById(R.id.close).performClick();
        // Idles the looper so the dismissal commits before the fragment lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(home, InsertDialogFragment.class));

        // The next refresh names the one last shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        // The clock moved forward 11 minutes, and pause/resume makes home request the interstitial
        // again. This request sends "1", the id of the one just closed.
        controller.pause().resume();
        idleUntil(() -> "1".equals(server.last("common/interstitial/android").param("id")));
    }

    @Test
    public void settingsShowTheCacheSizeAndClearingEmptiesIt() {
        // A list of 10 items on the "new" feed; loading it is what gives the cache a non-zero
        // size.
        DataViewBean view = new DataViewBean("new", "最新", "app/lists/new", new int[]{101, 102, 201, 10},
                true, true, false, 1, false, "暂无内容", "我是有底线的...", 1);
        CommonDataViewActivity list = Robolectric.buildActivity(CommonDataViewActivity.class,
                new Intent(App.getInstance(), CommonDataViewActivity.class).putExtra("data", view)).setup().get();
        // Waits for all 10 items, so the cache is filled before settings reads its size.
        idleUntil(() -> ListTest.items(list.getPresenter()) == 10);

        PageNavigator.openSettings(list);
        CommonActivity settings = Robolectric.buildActivity(CommonActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TextView size = settings.findViewById(R.id.id_clear_size);
        // "0.00B" is the label for an empty cache; anything else means content was cached.
        assertNotEquals("0.00B", size.getText().toString());

        settings.findViewById(R.id.id_clear_cache).performClick();
        idleUntil(() -> {
            // Each poll also moves the main looper 200 ms ahead, so delayed work from the clear
            // runs until the label reads "0.00B".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "0.00B".equals(size.getText().toString());
        });
    }

    @Test
    public void aViewsLinkOpensItsTabs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The link carries view id 10; its tabs come from the server's data for that view.
        ClickListeners.getInstance().open(activity, null, "/page/views.html?id=10&title=首页");
        // The link resolves on the main looper, so the started activity is only there after
        // idling.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        CommonDataMultipleTabActivity tabs = Robolectric.buildActivity(CommonDataMultipleTabActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        PagerAdapter adapter = tabs.viewPager.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i).toString());
        }
        // Tab titles are read in adapter order, so this also checks their order.
        assertEquals(List.of("推荐", "最新", "视频"), titles);
    }
}
