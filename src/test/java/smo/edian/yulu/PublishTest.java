/*
 * Exercises publishing, search, a web page's script bridge, comment replies and the privacy
 * setting, each reached from a blank activity or a loaded screen. Outcomes are checked in the test
 * server's request log and store, in toasts and dialogs, or in preferences. Screens are reached
 * the way the app starts them and then built from the started intent by ListJobsTest.next. The
 * publish test adds pictures to the device gallery through the content resolver, so that the app's
 * own media query returns those rows.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import app.media.MediaQuery;
import app.webbridge.JsBridge;
import cn.quavatro.core.component.web.ui.CustomWebActivity;
import navigation.PageNavigator;
import router.ClickListeners;
import smo.edian.yulu.module.bean.comment.CommentBean;
import smo.edian.yulu.module.bean.feed.BaseFeedsBean;
import smo.edian.yulu.ui.common.CommonActivity;
import smo.edian.yulu.ui.detail.DetailPagerActivity;
import smo.edian.yulu.ui.detail.page.BaseDetailFragment;
import smo.edian.yulu.ui.dialog.comment.CommentDialogFragment;
import smo.edian.yulu.ui.publish.PublishPostsActivity;
import smo.edian.yulu.ui.search.SearchActivity;
import smo.edian.yulu.ui.template.SingleDataViewFragment;
import smo.edian.yulu.ui.topic.TopicActivty;

/**
 * Publishing a post, posting into a topic, searching, a web page's bridge, replies and revoking consent.
 */
public class PublishTest extends AppTest {

    @Test
    public void aSearchFindsASeededPost() {
        App.getInstance().scheduleRefresh();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts search with a keyword already set. The result list is a fragment added later, so
        // the test waits for both the fragment and its presenter.
        SearchActivity.startWithSearch(activity, "风", true);
        SearchActivity search = ListJobsTest.next(activity, SearchActivity.class);
        idleUntil(() -> search.getSupportFragmentManager().findFragmentById(R.id.search_result) != null);
        SingleDataViewFragment result = (SingleDataViewFragment) search.getSupportFragmentManager().findFragmentById(R.id.search_result);
        idleUntil(() -> result.getPresenter() != null && ListTest.items(result.getPresenter()) > 0);
        assertEquals("风", server.last("app/search/posts").param("q"));
        // Post 1002 must be among the results.
        assertTrue(result.getPresenter().getAdapter().getOrCreateGroup("data").stream().anyMatch(p -> ((BaseFeedsBean) p).getId() == 1002));
    }

    @Test
    public void aSearchSendsAKeywordWithAnAmpersandWhole() {
        App.getInstance().scheduleRefresh();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.startWithSearch(activity, "风&雨", true);
        ListJobsTest.next(activity, SearchActivity.class);
        idleUntil(() -> server.last("app/search/posts") != null);
        // The ampersand stays inside the q value instead of splitting the query.
        assertEquals("风&雨", server.last("app/search/posts").param("q"));
    }

    @Test
    public void aPagesNativeToastShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A page on the test server, opened by URL, starts the in-app web screen.
        ClickListeners.getInstance().open(activity, null, server.url() + "/page.html");
        CustomWebActivity web = ListJobsTest.next(activity, CustomWebActivity.class);
        // Fetches the object the page sees as native from the WebView's shadow, then calls it the
        // way the page's script would.
        JsBridge bridge = (JsBridge) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("native");
        bridge.run("toast", "来自网页的问候", "");
        idleUntil(() -> "来自网页的问候".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Puts a picture into the device's gallery, then fills in what its media scanner would. */
    private static void addToGallery(String name, String mime, byte[] bytes, int width, int height) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // The insert returns the new row's uri, which then receives the file bytes.
        Uri uri = App.getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = App.getInstance().getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        // Reuses the same values object, cleared, so the update does not write the name and type
        // again.
        values.clear();
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        values.put(MediaStore.MediaColumns.SIZE, bytes.length);
        values.put(MediaStore.MediaColumns.WIDTH, width);
        values.put(MediaStore.MediaColumns.HEIGHT, height);
        App.getInstance().getContentResolver().update(uri, values, null, null);
    }

    @Test
    public void aPostWithTwoPicturesUploadsBothAndPublishes() throws Exception {
        CoreTest.login();
        App.getInstance().scheduleRefresh();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PublishPostsActivity.start(activity, "");
        PublishPostsActivity publish = ListJobsTest.next(activity, PublishPostsActivity.class);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An encoded 40 by 30 PNG, matching the width and height given to the gallery row.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Plain bytes filed as a GIF below; a later check compares the server's blobs with them
        // byte for byte.
        byte[] gif = "GIF89a stand-in frames".getBytes();
        addToGallery("a.png", "image/png", png.toByteArray(), 40, 30);
        addToGallery("b.gif", "image/gif", gif, 20, 20);
        // What the picker lists and hands back.
        publish.setSelectedIcons(new MediaQuery().listMedia(MediaQuery.SelectionBuilder.imageSelection(null, 0L), MediaStore.Files.FileColumns._ID + " DESC", 9, 0));
        publish.contentEdit.setText("两张图");
        // Publishing first uploads the pictures and then sends the post.
        publish.publishView.performClick();

        // The start-up refresh may put its own dialogs (update, interstitial) on this page too.
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(android.R.id.message) != null
                && "心情发表成功，是否同步至其他社交平台?".equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())));
        // Exactly two upload requests, one per picture; the post's icons must then name both a
        // .jpg and a .gif.
        long uploads = server.requests().stream().filter(r -> r.path.equals("common/upload/file")).count();
        assertEquals(2, uploads);
        String icons = server.last("app/posts/publish").param("icons");
        assertTrue(icons, icons.contains(".jpg") && icons.contains(".gif"));
        // Some stored blob must equal the GIF bytes exactly.
        assertTrue("the GIF is uploaded as it is", server.store().blobs.values().stream().anyMatch(b -> Arrays.equals(b, gif)));
    }

    @Test
    public void publishingIntoATopicShowsTheTopic() {
        CoreTest.login();
        App.getInstance().scheduleRefresh();
        Intent intent = new Intent(App.getInstance(), TopicActivty.class).putExtra("id", 11L);
        TopicActivty topic = Robolectric.buildActivity(TopicActivty.class, intent).setup().get();
        idleUntil(() -> topic.topicItem != null);
        // After the topic has loaded, the header alpha is still 0.
        assertEquals(0f, topic.headerLayout.headerAlpha, 0f);
        // The topic's publish button opens the publisher with the topic's name shown and the topic
        // tips hidden.
        topic.publishButton.performClick();
        PublishPostsActivity publish = ListJobsTest.next(topic, PublishPostsActivity.class);
        assertTrue(publish.topicView.getText().toString().endsWith(" 晚安心语"));
        assertEquals(View.GONE, publish.topicTipsView.getVisibility());
    }

    @Test
    public void repliesOpenFromTheCommentsPreview() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The route for post 1001 starts the detail pager.
        ClickListeners.getInstance().open(activity, null, "/posts/1001");
        DetailPagerActivity detail = ListJobsTest.next(activity, DetailPagerActivity.class);
        // Waits for a detail page whose data group already holds comments.
        idleUntil(() -> detail.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BaseDetailFragment
                && ((BaseDetailFragment<?>) f).adapter.getOrCreateGroup("data").stream().anyMatch(c -> c instanceof CommentBean)));
        BaseDetailFragment<?> page = (BaseDetailFragment<?>) detail.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BaseDetailFragment).findFirst().get();
        List<?> comments = page.adapter.getOrCreateGroup("data");
        // Adapter position of comment 5001: header rows come first, then its index among the data.
        // For example, two header rows and index 3 give position 5.
        int position = page.adapter.getOrCreateGroup("header").size()
                + comments.indexOf(comments.stream().filter(c -> ((CommentBean) c).getId() == 5001).findFirst().get());
        page.recyclerView.scrollToPosition(position);
        idleUntil(() -> page.recyclerView.findViewHolderForAdapterPosition(position) != null);
        View preview = page.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.comment);
        // The preview on this comment must be visible before it is tapped.
        assertEquals(View.VISIBLE, preview.getVisibility());
        ListJobsTest.tap(preview);
        idleUntil(() -> server.last("app/comment/5001") != null);
        // Tapping it loads the comment with view=posts and opens the reply dialog under the tag
        // comment in the page's own child fragment manager.
        assertEquals("posts", server.last("app/comment/5001").param("view"));
        assertTrue(page.getChildFragmentManager().findFragmentByTag("comment") instanceof CommentDialogFragment);
    }

    @Test
    public void revokingConsentShowsTheToastAndIsStored() {
        // commit writes synchronously, so the stored value is in place before settings reads it.
        App.getInstance().getInitializer().getPreferences().edit().putBoolean("agree_permission", true).commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.openSettings(activity);
        CommonActivity settings = ListJobsTest.next(activity, CommonActivity.class);
        settings.findViewById(R.id.id_clear_privacy).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "已撤销隐私授权，请重新启动应用".equals(ShadowToast.getTextOfLatestToast()));
        // Read with a default of true, so the check passes only if false was stored, not if the
        // key was removed.
        assertFalse(App.getInstance().getInitializer().getPreferences().getBoolean("agree_permission", true));
    }
}
