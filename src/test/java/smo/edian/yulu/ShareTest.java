/*
 * Robolectric tests for the share sheet of a post in a list and for the app's own share sheet on
 * the user tab. Each post test opens a filtered post list through ListJobsTest, taps the row's
 * share view to get a ShareFeedsDialogFragment, and clicks one sheet action by its view tag. The
 * test then checks the latest toast, the clipboard, started activities, MediaStore inserts, or the
 * last request logged by the shared test server. Some tests edit server.store() before the list
 * loads, so the sheet sees changed posts. Where an action depends on the user, the login helper
 * runs before the list is opened, or before the sheet action is tapped again.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import config.ConfigStore;
import smo.edian.yulu.module.bean.feed.BaseFeedsBean;
import smo.edian.yulu.module.bean.subject.SubjectItemBean;
import smo.edian.yulu.module.bean.topic.TopicItemBean;
import smo.edian.yulu.ui.common.CommonDataViewActivity;
import smo.edian.yulu.ui.dialog.favor.FavorBucketDialog;
import smo.edian.yulu.ui.dialog.share.ShareFeedsDialogFragment;
import smo.edian.yulu.ui.dialog.share.ShareMediaDialogFragment;
import smo.edian.yulu.ui.home.HomeViewActivity;
import smo.edian.yulu.ui.home.fragment.user.UserFragment;
import smo.edian.yulu.ui.subject.SubjectActivity;
import smo.edian.yulu.ui.template.base.BaseDataViewActivity;
import smo.edian.yulu.ui.topic.TopicActivty;
import smo.edian.yulu.ui.topic.TopicSelectActivity;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

/**
 * The share and actions sheet of a post in a list, and the app's own share sheet.
 */
public class ShareTest extends AppTest {

    /** Taps the share button of the post's row; returns the sheet. */
    private static ShareFeedsDialogFragment sheet(BaseDataViewActivity list, long id) {
        // row() can only find the post once the presenter holds items, so the helper waits for the
        // first load before looking.
        idleUntil(() -> ListTest.items(list.getPresenter()) > 0);
        // The list may hold other posts, so the row is matched by a BaseFeedsBean with the given
        // id. Tapping that row's share_view is what opens the sheet.
        ListJobsTest.tap(ListJobsTest.row(list.getPresenter(), b -> b instanceof BaseFeedsBean && ((BaseFeedsBean) b).getId() == id).itemView.findViewById(R.id.share_view));
        // The sheet appears as a dialog fragment only after posted work runs, so the helper waits
        // for it before returning it.
        idleUntil(() -> ListJobsTest.dialog(list, ShareFeedsDialogFragment.class) != null);
        return ListJobsTest.dialog(list, ShareFeedsDialogFragment.class);
    }

    /** The tags of the sheet's action row. */
    private static List<String> actions(ShareFeedsDialogFragment sheet) {
        // Each child of the action row carries a String tag naming one action. Tests check the
        // tags, not the labels, for whether an action is offered.
        ViewGroup row = sheet.getView().findViewById(R.id.action_gallery);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            // The cast assumes every child's tag is a String. A child with another kind of tag
            // would throw ClassCastException here.
            tags.add((String) row.getChildAt(i).getTag());
        }
        return tags;
    }

    private static void tap(ShareFeedsDialogFragment sheet, String tag) {
        // findViewWithTag searches the whole sheet, so the same helper reaches both share targets
        // such as share_link and the actions in action_gallery.
        sheet.getView().findViewWithTag(tag).performClick();
        // Idling the main looper runs whatever the click posted, so toasts, dialogs and requests
        // exist before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the first item of the primary clip is read. getPrimaryClip returns null when
        // nothing was copied, and this line would then throw.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void toast(String text) {
        // Only the latest toast is compared, so a matching toast that a newer one replaced does
        // not satisfy the wait.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void copyingAPostsLink() {
        CommonDataViewActivity list = ListJobsTest.open("app/lists/posts?ids=1002", 101, 10);
        tap(sheet(list, 1002), "share_link");
        assertEquals("链接已复制！", ShadowToast.getTextOfLatestToast());
        // The copied text is the post's title, a space, the link label and the share URL built
        // from the post id. For id 1002 the URL ends in posts.html?id=1002.
        assertEquals("今天的风很温柔，像一封没寄出的信。 链接:https://static.example/app/share/posts.html?id=1002", clipboard());
        // The sheet dismisses itself once the link is copied.
        assertNull(ListJobsTest.dialog(list, ShareFeedsDialogFragment.class));
    }

    @Test
    public void copyingAPostsTextIsOfferedOnlyWithText() {
        // Blanking post 1004's title in the server store before the list loads gives a post with
        // no text to copy.
        server.store().posts.get(1004L).addProperty("title", "");
        CommonDataViewActivity list = ListJobsTest.open("app/lists/posts?ids=1002,1004", 101, 10);
        ShareFeedsDialogFragment untitled = sheet(list, 1004);
        // With no text, the copy action is left out of the row altogether rather than shown
        // disabled.
        assertFalse(actions(untitled).contains("action_copy"));
        // The first sheet is dismissed and pending work is let through before the second post's
        // share button is tapped.
        untitled.dismissAllowingStateLoss();
        ListJobsTest.later();
        tap(sheet(list, 1002), "action_copy");
        assertEquals("文字已复制！", ShadowToast.getTextOfLatestToast());
        assertEquals("今天的风很温柔，像一封没寄出的信。", clipboard());
    }

    @Test
    public void favouringFromTheSheetWantsLoginThenTogglesInPlace() {
        CommonDataViewActivity list = ListJobsTest.open("app/lists/posts?ids=1002", 101, 10);
        ShareFeedsDialogFragment sheet = sheet(list, 1002);
        // No session yet, so favouring starts UserAuthorizeActivity instead of opening the folder
        // dialog.
        tap(sheet, "action_favor");
        assertEquals(UserAuthorizeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        DetailJobsTest.login("13800000001");
        ListJobsTest.later();
        // The same sheet instance is tapped again after login, so the login state is read at tap
        // time, not when the sheet was built.
        tap(sheet, "action_favor");
        // The folder dialog fills after a request, so the wait is for two entries, not just for
        // the dialog.
        idleUntil(() -> ListJobsTest.dialog(list, FavorBucketDialog.class) != null && ListJobsTest.dialog(list, FavorBucketDialog.class).listView.getCount() == 2);
        ListJobsTest.later();
        ListView folders = ListJobsTest.dialog(list, FavorBucketDialog.class).listView;
        // Position 1 is the second folder. Its id, 7001, is what the favour request sends as its
        // value below.
        folders.performItemClick(null, 1, folders.getItemIdAtPosition(1));
        TextView label = sheet.favorHolder.labelView;
        // The label changes only after the favour request completes, hence the wait instead of a
        // direct assert.
        idleUntil(() -> "取消收藏".equals(label.getText().toString()));
        assertEquals("7001", server.last("app/posts/action").param("value"));

        tap(sheet, "action_favor");
        // Unfavouring updates the label at once, while the unfavor request is only waited for
        // afterwards.
        assertEquals("收藏", label.getText().toString());
        idleUntil(() -> "unfavor".equals(server.last("app/posts/action").param("action")));
    }

    @Test
    @Config(qualifiers = "h640dp") // an old post's card ends below the default screen
    public void reportingAPostWithAReasonAndAnOldPostOnlySaysSo() {
        DetailJobsTest.login("13800000001");
        CommonDataViewActivity list = ListJobsTest.open("app/lists/posts?ids=1002", 101, 10);
        tap(sheet(list, 1002), "action_report");
        // The expected value is entry 1 of the report reasons array, the same index the list click
        // below picks.
        String reason = App.getInstance().getResources().getTextArray(R.array.posts_report_array)[1].toString();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The success toast is shown immediately, before the report request reaches the server
        // log, which is why the next line waits.
        assertEquals("举报成功!", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> server.last("app/posts/action") != null);
        assertEquals("report", server.last("app/posts/action").param("action"));
        assertEquals(reason, server.last("app/posts/action").param("value"));

        // Clearing the log makes the null check at the end refer only to the old post's report.
        server.clearLog();
        ListJobsTest.later();
        // Post 3001 is opened with a different pair of list arguments. Its report shows the same
        // success toast, but no request is sent.
        CommonDataViewActivity old = ListJobsTest.open("app/lists/posts?ids=3001", 201, 10);
        // The toast is reset so that the assertion below can only pass on a toast raised by this
        // second report.
        ShadowToast.reset();
        tap(sheet(old, 3001), "action_report");
        assertEquals("举报成功!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("app/posts/action"));
    }

    @Test
    public void savingAPostsPicturesPutsThemInTheGallery() {
        // The pictures are files on the stand-in.
        for (JsonElement icon : server.store().posts.get(1003L).getAsJsonArray("icons")) {
            // The regex drops everything up to the last slash, so an icon URL ending in /b/c.jpg
            // gives the key said/c.jpg.
            String key = "said/" + icon.getAsJsonObject().get("url").getAsString().replaceAll(".*/", "");
            // The blob body is just the key's bytes; the test only needs some content that
            // downloads.
            server.store().blobs.put(key, key.getBytes());
            // Rewriting the icon URL points the download at the test server's /files/ route for
            // that key.
            icon.getAsJsonObject().addProperty("url", server.url() + "/files/" + key);
        }
        CommonDataViewActivity list = ListJobsTest.open("app/lists/posts?ids=1003", 101, 10);
        tap(sheet(list, 1003), "action_save");
        // The start toast comes synchronously from the tap, and the completion toast only after
        // every picture is fetched.
        assertEquals("图片开始下载中...", ShadowToast.getTextOfLatestToast());
        toast("图片保存完成!");
        List<String> saved = new ArrayList<>();
        // Each insert the shadow content resolver recorded is one saved picture. Its relative path
        // and display name are joined for comparison.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(App.getInstance().getContentResolver()).getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            saved.add(values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        }
        String album = "Pictures/" + App.getInstance().getString(R.string.app_name) + "/";
        // Files are named by post id, an underscore and the icon's index in order, so three icons
        // give 1003_0 to 1003_2, all in the folder named after the app under Pictures.
        assertEquals(List.of(album + "1003_0.jpg", album + "1003_1.jpg", album + "1003_2.jpg"), saved);
    }

    @Test
    public void banningTheAuthorIsOfferedToModeratorsOnly() {
        DetailJobsTest.login("13800000002");
        // Logged in as 13800000002, the sheet leaves out the ban action.
        assertFalse(actions(sheet(ListJobsTest.open("app/lists/posts?ids=1003", 101, 10), 1003)).contains("action_add_dark_room"));

        DetailJobsTest.login("13800000001");
        // Pending work from the first list settles before a fresh list is opened under the other
        // login.
        ListJobsTest.later();
        tap(sheet(ListJobsTest.open("app/lists/posts?ids=1003", 101, 10), 1003), "action_add_dark_room");
        toast("禁言成功!");
        // The ban request carries the author's uid, 3, and the server store then holds it in
        // darkRoom.
        assertEquals("3", server.last("app/user/dark_room").param("uid"));
        assertTrue(server.store().darkRoom.contains(3L));
    }

    @Test
    public void removingAPostFromItsSubjectDropsTheRow() {
        DetailJobsTest.login("13800000001");
        // A bare activity gives SubjectActivity.start a context, and the started intent is
        // recorded on it for next().
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Subject 21 is built from JSON in the shape the bean expects.
        SubjectActivity.start(from, new Gson().fromJson("{\"id\":21,\"name\":\"治愈系\"}", SubjectItemBean.class));
        SubjectActivity subject = ListJobsTest.next(from, SubjectActivity.class);
        ShareFeedsDialogFragment sheet = sheet(subject, 1003);
        // Inside its own subject page, the sheet offers removing the post instead of adding it to
        // a subject.
        assertFalse(actions(sheet).contains("action_add_subject"));
        tap(sheet, "action_remove_subject");
        // The row is dropped from the list right after the tap, before the success toast is waited
        // for, leaving three items.
        assertEquals(3, ListTest.items(subject.getPresenter()));
        toast("移除专题成功!");
        // The request names the subject being left by its id, 21, under the remove_subject action.
        assertEquals("21", server.last("app/posts/action").param("value"));
        assertEquals("remove_subject", server.last("app/posts/action").param("action"));
    }

    @Test
    public void changingAPostsTopicThroughThePicker() {
        DetailJobsTest.login("13800000001");
        CommonDataViewActivity list = ListJobsTest.open("app/lists/posts?ids=1002", 101, 10);
        ShareFeedsDialogFragment sheet = sheet(list, 1002);
        tap(sheet, "action_update_topic");
        // Backing out of the picker leaves the sheet open.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(sheet.isAdded());

        ListJobsTest.later();
        tap(sheet, "action_update_topic");
        // peek leaves the intent queued, so next() can still build the picker from it. The same
        // intent is kept to route the picker's result back.
        Intent pick = shadowOf(list).peekNextStartedActivity();
        TopicSelectActivity select = ListJobsTest.next(list, TopicSelectActivity.class);
        idleUntil(() -> ListTest.items(select.getPresenter()) > 0);
        // Tapping topic 13 in the picker sets the picker's result intent.
        ListJobsTest.tap(ListJobsTest.row(select.getPresenter(), b -> b instanceof TopicItemBean && ((TopicItemBean) b).getId() == 13).itemView);
        // The list receives the picker's result as the answer to its pick intent, which makes it
        // send the topic change.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        toast("主题修改成功!");
        assertEquals("13", server.last("app/posts/action").param("value"));
        // The server store now gives post 1002 topic id 13.
        assertEquals(13, server.store().posts.get(1002L).get("tid").getAsLong());
    }

    @Test
    public void removingAPostFromItsTopicInsideTheTopicDropsTheRow() {
        DetailJobsTest.login("13800000001");
        // The topic page is opened directly with topic id 12 in its extras.
        TopicActivty topic = Robolectric.buildActivity(TopicActivty.class, new Intent().putExtra("id", 12L)).setup().get();
        idleUntil(() -> ListTest.items(topic.getPresenter()) > 0);
        // The row count before removal is kept so the drop can be checked as exactly one.
        int rows = ListTest.items(topic.getPresenter());
        ShareFeedsDialogFragment sheet = sheet(topic, 1007);
        // Inside a topic page, the sheet offers removal instead of changing the topic.
        assertFalse(actions(sheet).contains("action_update_topic"));
        tap(sheet, "action_remove_topic");
        assertEquals(rows - 1, ListTest.items(topic.getPresenter()));
        toast("移除主题成功!");
        // Removal goes out as an update_topic action, and the server then stores topic id 0 for
        // the post.
        assertEquals("update_topic", server.last("app/posts/action").param("action"));
        assertEquals(0, server.store().posts.get(1007L).get("tid").getAsLong());
    }

    @Test
    public void sharingTheAppCopiesItsDownloadLink() {
        HomeViewActivity home = DetailJobsTest.home();
        DetailJobsTest.tab(home, "user").performClick();
        // Idling lets the tab switch commit the user fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment user = ListJobsTest.dialog(home, UserFragment.class);
        user.getView().findViewById(R.id.share_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The app share sheet is added to the user fragment's child fragment manager under its
        // class name as tag.
        ShareMediaDialogFragment sheet = (ShareMediaDialogFragment) user.getChildFragmentManager().findFragmentByTag("ShareMediaDialogFragment");
        sheet.getView().findViewWithTag("share_link").performClick();
        assertEquals("链接已复制！", ShadowToast.getTextOfLatestToast());
        // The copied text is the app name, a space, the link label and the download URL.
        assertEquals(App.getInstance().getString(R.string.app_name) + " 链接:https://share.example/view/download.html?d=android&s=share", clipboard());
    }

    @Test
    public void sharingAPostToAWeChatFriendSendsItsLinkCard() {
        App app = App.getInstance();
        // The SDK is initialised explicitly here rather than by the consent flow.
        app.getSdkManager().init(app); // the user has agreed to the privacy terms
        // The card's description comes from synced config, so home is built first to start that
        // sync.
        Robolectric.buildActivity(HomeViewActivity.class).setup(); // home syncs the server's params
        // The test waits until the config holds the share_said text that the card uses as its
        // description.
        idleUntil(() -> "更多心语美图，尽在这里".equals(ConfigStore.getInstance().get("share_said", "")));
        CommonDataViewActivity list = ListJobsTest.open("app/lists/posts?ids=1002", 101, 10);
        tap(sheet(list, 1002), "share_wx");
        // With no WeChat client present, sharing stops at a toast.
        toast("未发现微信客户端!");

        AccountTest.weChatInstalled();
        ListJobsTest.later();
        tap(sheet(list, 1002), "share_wx");
        // The SDK starts its activity from the application context, so the application's shadow,
        // not the list's, records it.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The SDK hands WeChat the request as the extras of an activity start.
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Rebuilding the request from the intent extras lets the test read back the fields the
        // sheet set.
        SendMessageToWX.Req sent = new SendMessageToWX.Req(toWeChat.getExtras());
        // WXSceneSession is the chat-with-a-friend scene, the target of share_wx.
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        assertEquals("https://static.example/app/share/posts.html?id=1002", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        assertEquals("今天的风很温柔，像一封没寄出的信。", sent.message.title);
        assertEquals("更多心语美图，尽在这里", sent.message.description);
    }
}
