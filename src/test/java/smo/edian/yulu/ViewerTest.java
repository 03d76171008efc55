/*
 * Robolectric tests for the app's image viewers, the gallery picker, avatar cropping, the
 * moderator's manager page and share-sheet actions, a routed web page, and the home screen's timed
 * refresh. Each test builds its screens by hand from the intent the previous screen started, since
 * nothing launches activities on its own here. Helpers share the main looper and the test server's
 * store and request log. tap, holder and idleUntil keep each step in order: a view is scrolled
 * into place and bound before it is touched, and the looper is drained before anything is
 * asserted.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.user.UserManager;
import cn.quavatro.core.component.photos.PhotoActivity;
import cn.quavatro.core.component.web.ui.CustomWebActivity;
import cn.quavatro.core.module.download.DownloadService;
import cn.quavatro.imagepicker.ImagePickerActivity;
import presenter.ItemDataPresenter;
import router.ClickListeners;
import server.Store;
import smo.edian.yulu.common.widget.grid.GridNineLayout;
import smo.edian.yulu.module.bean.comment.CommentBean;
import smo.edian.yulu.module.bean.feed.BaseFeedsBean;
import smo.edian.yulu.module.bean.feed.FeedsSaidBean;
import smo.edian.yulu.module.bean.subject.SubjectItemBean;
import smo.edian.yulu.ui.common.CommonActivity;
import smo.edian.yulu.ui.crop.FrescoCropView;
import smo.edian.yulu.ui.crop.ImageCropActivity;
import smo.edian.yulu.ui.common.CommonDataViewActivity;
import smo.edian.yulu.ui.detail.DetailPagerActivity;
import smo.edian.yulu.ui.detail.page.BaseDetailFragment;
import smo.edian.yulu.ui.dialog.share.ShareFeedsDialogFragment;
import smo.edian.yulu.ui.home.HomeViewActivity;
import smo.edian.yulu.ui.photo.PhotosActivity;
import smo.edian.yulu.ui.publish.PublishPostsActivity;
import smo.edian.yulu.ui.subject.SubjectSelectActivity;

/**
 * Viewers and pickers, the moderator's tools and the background refresh.
 */
public class ViewerTest extends AppTest {

    /** A finger tap on the middle of the view, through the activity's window, a second after the last one (the click guard). */
    private static void tap(Activity activity, View view) {
        // Scrolls the view into its window first, so that its screen location is real and the
        // touch lands on it.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // The one-second wait also gives any click throttle time to reset between two taps in a
        // row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The centre of the view in screen coordinates. For a view at (0, 200) that is 300 by 100,
        // this is x = 150 and y = 250.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sending the events to the decor view makes them travel the normal dispatch path, so
        // parents and touch listeners see them just as with a real finger.
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is timed 50 ms after the down, so the pair reads as a tap and not as a long
        // press.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The click is posted to the main looper, so it runs here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView recycler, int position) {
        // Scrolling only asks for a layout pass, so the holder may still be null. The wait loops
        // until the row is bound.
        recycler.scrollToPosition(position);
        idleUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    /** Me tab of a new home screen. */
    private static View me() {
        HomeViewActivity home = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        // The last tab is taken to be the Me tab, whatever the number of tabs.
        home.tabViews.get(home.tabs.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag("user").getView();
    }

    /** Me → 管理 as the moderator: the manager page's menu list. */
    static RecyclerView managerMenus() {
        FeedActionsTest.login("13800000001");
        // Waits for the login's permissions to arrive before the Me page is built, so the page is
        // drawn with the moderator's rights.
        idleUntil(() -> UserManager.getInstance().hasPermission("app:posts:post"));
        View me = me();
        me.findViewById(R.id.audit_view).performClick();
        // Clicking only records the intent, so the manager screen is built from that intent.
        Intent page = shadowOf((Activity) me.getContext()).getNextStartedActivity();
        CommonActivity manager = Robolectric.buildActivity(CommonActivity.class, page).setup().get();
        assertEquals("管理页面", manager.getTitle().toString());
        return (RecyclerView) manager.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Serves the seeded post's images from the stand-in (the seed names hosts nobody answers). */
    private static void serveImages(JsonArray icons, String name) {
        for (int i = 0; i < icons.size(); i++) {
            // The third byte is the index, so each image's bytes differ from the others.
            server.store().blobs.put(name + i + ".jpg", new byte[]{(byte) 0xff, (byte) 0xd8, (byte) i});
            // Points each icon at the test server's files path, so a download can later be checked
            // in the request log.
            icons.get(i).getAsJsonObject().addProperty("url", server.url() + "/files/" + name + i + ".jpg");
        }
    }

    /** A post's detail page opened by its link: its list once loaded. */
    private static BaseDetailFragment<?> detail(long id) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Goes through the same link router the app uses, so the route to the detail page is
        // tested too.
        ClickListeners.getInstance().open(from, null, "/posts/" + id);
        DetailPagerActivity pager = Robolectric.buildActivity(DetailPagerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // More than two items means the post and at least some of its comments are loaded, not
        // just the header rows.
        idleUntil(() -> pager.adapter.currentFragment != null && pager.adapter.currentFragment.adapter.getItemCount() > 2);
        return pager.adapter.currentFragment;
    }

    /** Runs the download the viewer's button asked for and waits for its toast. */
    private static void download(View button) {
        button.performClick();
        // The download button only starts the service. The service is created and its command is
        // run here by hand, with start id 1.
        Intent task = shadowOf(App.getInstance()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, task).create().startCommand(0, 1);
        idleUntil(() -> "图片保存完成!".equals(ShadowToast.getTextOfLatestToast()));
        // The button must be enabled again after the save, so it can be pressed a second time.
        assertTrue(button.isEnabled());
    }

    @Test
    public void aPostsImagesSwipeFullScreenAndOneIsSaved() {
        serveImages(server.store().posts.get(1003L).getAsJsonArray("icons"), "p1003_");
        BaseDetailFragment<?> detail = detail(1003);
        GridNineLayout grid = holder(detail.recyclerView, 0).itemView.findViewById(R.id.icons);
        // Child 1 is the second image, so the viewer opens on it: "2 / 3".
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(detail.getActivity()).getNextStartedActivity();
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, intent).setup().get();
        assertEquals("2 / 3", photos.numText.getText().toString());
        photos.viewPager.setCurrentItem(2);
        assertEquals("3 / 3", photos.numText.getText().toString());
        download(photos.downloadButton);
        // The request log proves that the saved file was the third image (index 2) that the pager
        // was swiped to.
        assertNotNull(server.last("files/p1003_2.jpg"));
    }

    @Test
    public void aCommentsImageOpensAloneAndIsSaved() {
        JsonArray icon = new JsonArray();
        icon.add(server.store().comments.get(5002L).getAsJsonObject("icon"));
        serveImages(icon, "c5002_");
        BaseDetailFragment<?> detail = detail(1001);
        int position = 0;
        // Walks the detail list until it reaches comment 5002. The loop relies on that comment
        // being in post 1001's list.
        while (!(detail.adapter.getItem(position) instanceof CommentBean) || ((CommentBean) detail.adapter.getItem(position)).getId() != 5002) {
            position++;
        }
        holder(detail.recyclerView, position).itemView.findViewById(R.id.icon).performClick();
        Intent intent = shadowOf(detail.getActivity()).getNextStartedActivity();
        // A comment has one image, so it opens the single-photo viewer with the URL passed
        // directly as an extra.
        assertEquals(server.url() + "/files/c5002_0.jpg", intent.getStringExtra("url"));
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        download(photo.downloadButton);
    }

    @Test
    public void onlyTheModeratorSeesTheManagerMenu() {
        FeedActionsTest.login("13800000002");
        // User 2 has no moderator rights, so the entry to the manager page is hidden.
        assertEquals(View.GONE, me().findViewById(R.id.audit_view).getVisibility());
        RecyclerView menus = managerMenus();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menus.getAdapter().getItemCount(); i++) {
            labels.add(((TextView) holder(menus, i).itemView).getText().toString());
        }
        // The order matters: manage() and the other tests open a screen by its row index.
        assertEquals(List.of("内容审核", "用户投稿", "专题内容"), labels);
    }

    /** Taps the manager page's menu row; the screen it opens. */
    static <T extends Activity> T manage(RecyclerView menus, int row, Class<T> type) {
        // Taps through the window instead of calling performClick, so the row's touch handling and
        // click guard are exercised.
        tap((Activity) menus.getContext(), holder(menus, row).itemView);
        return ListJobsTest.next((Activity) menus.getContext(), type);
    }

    @Test
    public void reviewAndUserSubmissionsOpenTheirLists() {
        RecyclerView menus = managerMenus();
        CommonDataViewActivity audit = manage(menus, 0, CommonDataViewActivity.class);
        idleUntil(() -> ListTest.items(audit.getPresenter()) > 0);
        // The review list (row 0) must show exactly one post, id 1031.
        assertEquals(List.of(1031L), audit.getPresenter().getAdapter().getOrCreateGroup("data").stream().map(b -> ((BaseFeedsBean) b).getId()).toList());

        CommonDataViewActivity list = manage(menus, 1, CommonDataViewActivity.class);
        idleUntil(() -> ListTest.items(list.getPresenter()) > 0);
        // The user-submissions list (row 1) is the new-posts list requested with rid 0.
        assertEquals("0", server.last("app/lists/new").param("rid"));
    }

    /** In a new list, taps the share button of the first post by someone else: the sheet. */
    private static ShareFeedsDialogFragment shareSheetOfAnothersPost() {
        CommonDataViewActivity list = ListTest.open("app/lists/new", "暂无内容");
        ItemDataPresenter presenter = list.getPresenter();
        idleUntil(() -> ListTest.items(presenter) > 0);
        int position = 0;
        // Skips rows that are not posts, and posts by the logged-in user, since a user's own post
        // gives a different set of actions.
        while (!(presenter.getAdapter().getItem(position) instanceof FeedsSaidBean)
                || ((BaseFeedsBean) presenter.getAdapter().getItem(position)).getUid() == UserManager.getInstance().getUserId()) {
            position++;
        }
        tap(list, holder(presenter.getRecyclerView(), position).itemView.findViewById(R.id.share_view));
        // The sheet is found by the tag it is shown under, which is its class's simple name.
        return (ShareFeedsDialogFragment) list.getSupportFragmentManager().findFragmentByTag(ShareFeedsDialogFragment.class.getSimpleName());
    }

    private static List<Object> actions(ShareFeedsDialogFragment sheet) {
        // Each action button carries its action name as its view tag. The tags are collected in
        // display order.
        ViewGroup gallery = sheet.getView().findViewById(R.id.action_gallery);
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < gallery.getChildCount(); i++) {
            tags.add(gallery.getChildAt(i).getTag());
        }
        return tags;
    }

    @Test
    public void onlyTheModeratorsSheetModeratesAndDeletesOthersPosts() {
        List<String> moderation = List.of("action_add_subject", "action_update_topic", "action_delete", "action_add_dark_room");
        FeedActionsTest.login("13800000002");
        List<Object> plain = actions(shareSheetOfAnothersPost());
        // A plain user may report a post but gets none of the four moderation actions.
        assertTrue(plain.contains("action_report") && moderation.stream().noneMatch(plain::contains));

        FeedActionsTest.login("13800000001");
        // The dark-room permission is waited for, so the sheet is built with the moderator's full
        // rights.
        idleUntil(() -> UserManager.getInstance().hasPermission("app:dark_room:put"));
        ShareFeedsDialogFragment sheet = shareSheetOfAnothersPost();
        assertTrue(actions(sheet).containsAll(moderation));
        long id = sheet.feedsBean.getId();
        // [加入专题]: the subject picker, then its pick goes back to the sheet.
        FragmentActivity list = sheet.requireActivity();
        sheet.getView().findViewWithTag("action_add_subject").performClick();
        SubjectSelectActivity picker = ListJobsTest.next(list, SubjectSelectActivity.class);
        idleUntil(() -> ListTest.items(picker.getPresenter()) == 2);
        ListJobsTest.tap(ListJobsTest.row(picker.getPresenter(), b -> b instanceof SubjectItemBean && ((SubjectItemBean) b).getId() == 22).itemView);
        // Robolectric does not route a finished activity's result back on its own, so the picker's
        // result is handed to the list activity here.
        shadowOf(list).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idleUntil(() -> "动态成功添加到专题!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("22", server.last("app/posts/action").param("value"));
        // The server's store must now list the post under subject 22, not just have received the
        // request.
        assertTrue(server.store().subjects.get(22L).getAsJsonArray("_posts").contains(new JsonPrimitive(id)));

        // A fresh sheet is opened, since the first one was used for the subject pick.
        shareSheetOfAnothersPost().getView().findViewWithTag("action_delete").performClick();
        idleUntil(() -> "delete".equals(server.last("app/posts/action").param("action")));
        assertTrue(Store.deleted(server.store().posts.get(id)));
    }

    /** The phone's gallery: images 1 to 10 in one album, newest first. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Map<String, Object> values = Map.of("media_type", 1, "bucket_id", 7, "bucket_display_name", "相机", "mime_type", "image/jpeg", "width", 100, "height", 100);
            // A three-column projection gets only image 10, as in a quick single-row lookup. Any
            // other projection gets ten rows with ids 10 down to 1.
            for (int id = 10; id >= (projection.length == 3 ? 10 : 1); id--) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // Columns other than _id take the album's fixed values, and unknown columns
                    // get 0. So every image is 100 by 100 in the same bucket, 7.
                    row[i] = projection[i].equals("_id") ? id : values.getOrDefault(projection[i], 0);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A new image post by user 2, who may read the gallery's ten images. */
    private static PublishPostsActivity newImagePost() {
        // Registered under MediaStore's authority, so the picker's media queries reach the Gallery
        // provider.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Without this permission the picker would have nothing to read, and its list would stay
        // empty.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        FeedActionsTest.login("13800000002");
        HomeViewActivity home = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        ClickListeners.getInstance().open(home, null, "/posts/publish?p=image");
        return Robolectric.buildActivity(PublishPostsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The gallery the post opened last, once its images are listed. */
    private static ImagePickerActivity gallery(PublishPostsActivity publish) {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, shadowOf(publish).getNextStartedActivity()).setup().get();
        // Ten items means the full album is listed, one cell per image from Gallery.
        idleUntil(() -> picker.adapter.getItems().size() == 10);
        return picker;
    }

    @Test
    public void pickingPastTheMaxDropsTheOldestPick() {
        PublishPostsActivity publish = newImagePost();
        ImagePickerActivity picker = gallery(publish);
        for (int position = 0; position < 10; position++) {
            // Position 0 holds image 10, so the taps pick ids 10, 9, …, 1 in that order.
            tap(picker, holder(picker.gridView, position).itemView);
        }
        assertEquals("完成 (9/9)", picker.submitView.getText().toString());
        // The tenth pick went past the limit of nine and dropped the oldest, id 10. That leaves
        // ids 9 down to 1, with 9 first.
        assertEquals(9, picker.adapter.getSelectedEntities().get(0).getId());
        picker.submitView.performClick();
        // All nine picks reach the post's image list.
        assertEquals(9, publish.adapter.getData().size());
    }

    @Test
    public void theGalleryReopensWithItsPicksCounted() {
        PublishPostsActivity publish = newImagePost();
        ImagePickerActivity picker = gallery(publish);
        tap(picker, holder(picker.gridView, 0).itemView);
        tap(picker, holder(picker.gridView, 1).itemView);
        picker.submitView.performClick();
        // With two images picked, cell 2 is the one after them. Tapping it opens the picker again.
        publish.iconGrid.getChildAt(2).performClick();
        ImagePickerActivity again = gallery(publish);
        // The reopened picker starts with the two earlier picks already counted.
        assertEquals("完成 (2/9)", again.submitView.getText().toString());
        assertEquals(View.VISIBLE, again.previewView.getVisibility());
    }

    @Test
    public void anAvatarCropAsksBeforeSavingAndRefusesBeforeThePictureShows() throws Exception {
        // Fresco decodes into a reused bitmap, which Robolectric's legacy graphics (the only ones
        // on every machine) do not do: the picture never shows, so the crop is refused.
        File photo = new File(App.getInstance().getCacheDir(), "photo.jpg");
        // A real 200 by 100 JPEG is written to the cache, so the crop screen has a file to load.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageCropActivity.startCropActivity(caller, "avatar", "裁剪用户头像",
                new FrescoCropView.CropOptions.CropOptionsBuilder(Uri.fromFile(photo).toString()).setSize(90, 90).setLockRatio(true).build());
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        // Leaving the crop screen asks first whether to submit the crop.
        crop.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否提交当前裁剪的图片内容?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片裁剪失败!", ShadowToast.getTextOfLatestToast());
        // The refused crop keeps the screen open instead of returning an empty result.
        assertFalse(crop.isFinishing());
    }

    @Test
    public void theConventionLinkOpensItsWebPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // open returns true when a route matched the link.
        assertTrue(ClickListeners.getInstance().open(activity, null, "/view/appointment"));
        CustomWebActivity web = Robolectric.buildActivity(CustomWebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("https://cdn.example/app/view/appointment.html", shadowOf(web.webController.webView).getLastLoadedUrl());
    }

    @Test
    public void homeRefreshesConfigsAndSplashesAtMostEveryTenMinutes() {
        ActivityController<HomeViewActivity> home = Robolectric.buildActivity(HomeViewActivity.class).setup();
        // Starting home triggers the first config and splash requests. Both are waited for before
        // the log is cleared.
        idleUntil(() -> server.last("common/config/views") != null && server.last("common/splash/android") != null);
        assertTrue(server.last("common/config/check_ver").param("vers").contains("\"param\""));
        server.clearLog();
        // This resume comes right after the first load, inside the ten-minute window, so it should
        // request nothing.
        home.pause().resume();
        // Eleven minutes pass, which is past the ten-minute limit, so the next resume refreshes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        home.pause().resume();
        idleUntil(() -> server.last("common/splash/android") != null && server.last("common/config/check_ver") != null);
        // Only one version check is in the cleared log. So the early resume made none, and the
        // later one made exactly one.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("common/config/check_ver")).count());
    }
}
