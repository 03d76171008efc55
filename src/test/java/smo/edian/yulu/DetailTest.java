/*
 * Builds detail screens from the intents that in-app links or list rows start, waits until the
 * pager's current fragment has a view, and checks its comments, sheets and the requests the server
 * logged. Comment texts are read from the adapter's "data" group. Dialog fragments are awaited by
 * type before the test taps into them. Later tests follow the page out to the favourite folder
 * list and the push settings page, checking the requests and push topics that result.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import cn.quavatro.imagepicker.ImagePickerActivity;
import cn.quavatro.imagepicker.entity.ImageEntity;
import navigation.PageNavigator;
import presenter.ItemDataPresenter;
import router.ClickListeners;
import smo.edian.yulu.module.bean.comment.CommentBean;
import smo.edian.yulu.module.bean.feed.FeedsOldSaidBean;
import smo.edian.yulu.module.bean.feed.FeedsSaidBean;
import smo.edian.yulu.ui.common.CommonActivity;
import smo.edian.yulu.ui.common.CommonDataViewActivity;
import smo.edian.yulu.ui.detail.DetailPagerActivity;
import smo.edian.yulu.ui.detail.page.BaseDetailFragment;
import smo.edian.yulu.ui.dialog.comment.CommentInputDialogFragment;
import smo.edian.yulu.ui.dialog.favor.FavorBucketDialog;
import smo.edian.yulu.ui.dialog.favor.FavorBucketEditDialog;
import smo.edian.yulu.ui.dialog.share.ShareFeedsDialogFragment;
import smo.edian.yulu.ui.setting.page.PushPageFragment;
import smo.edian.yulu.ui.user.favor.UserFavorActivity;

/**
 * A post's detail page: opening it, its comments, writing a comment, favouring from its share
 * sheet; and the sheets and pages it leads to (favourite folders, push settings).
 */
public class DetailTest extends AppTest {

    static DetailPagerActivity openLink(String link) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ClickListeners.getInstance().open(from, null, link);
        // open only records the started intent; the pager activity is then built from that same
        // intent, so it sees the link's extras.
        return Robolectric.buildActivity(DetailPagerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static BaseDetailFragment<?> page(DetailPagerActivity detail) {
        idleUntil(() -> detail.adapter.currentFragment != null && detail.adapter.currentFragment.getView() != null);
        return detail.adapter.currentFragment;
    }

    static List<String> comments(BaseDetailFragment<?> page) {
        // Rows that are not a CommentBean are skipped; texts come back in adapter order.
        return ((List<?>) page.adapter.getOrCreateGroup("data")).stream().filter(c -> c instanceof CommentBean)
                .map(c -> ((CommentBean) c).getContent()).collect(Collectors.toList());
    }

    static <T> T shown(FragmentManager manager, Class<T> type) {
        // Returns the first added fragment of the type. The throw below is reached only if it left
        // between the wait and the scan.
        idleUntil(() -> manager.getFragments().stream().anyMatch(type::isInstance));
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError();
    }

    @Test
    public void aPostLinkOpensThePostWithItsComments() {
        DetailPagerActivity detail = openLink("/posts/1001");
        BaseDetailFragment<?> page = page(detail);
        idleUntil(() -> comments(page).contains("写得真好，收藏了"));
        assertEquals(1001, page.getFeed().getId());
        // The page asks for related posts with the opened post's id as sid.
        assertEquals("1001", server.last("app/lists/recommend").param("sid"));
        // Old-format posts have no detail page: they stay out of the pager, which swipes through.
        assertTrue(detail.adapter.getFeeds().stream().noneMatch(f -> f instanceof FeedsOldSaidBean));
        // Each page change waits until the current fragment's feed is the one at that index, so
        // every page in the pager must load.
        for (int i = 1; i < detail.adapter.getCount(); i++) {
            detail.viewPager.setCurrentItem(i);
            long id = detail.adapter.getFeeds().get(i).getId();
            idleUntil(() -> detail.adapter.currentFragment != null && detail.adapter.currentFragment.getFeed().getId() == id);
        }
    }

    @Test
    public void aRowsCommentAreaOpensThePostInCommentMode() {
        CoreTest.login();
        CommonDataViewActivity list = ListTest.open("app/lists/new", "暂无内容");
        ItemDataPresenter presenter = list.getPresenter();
        idleUntil(() -> ListTest.items(presenter) > 0);
        List<?> posts = presenter.getAdapter().getOrCreateGroup("data");
        // Adapter positions put the "header" group first, so a data row's position is the header
        // size plus its index in "data".
        int position = presenter.getAdapter().getOrCreateGroup("header").size()
                + posts.indexOf(posts.stream().filter(b -> b instanceof FeedsSaidBean).findFirst().get());
        presenter.getRecyclerView().scrollToPosition(position);
        idleUntil(() -> presenter.getRecyclerView().findViewHolderForAdapterPosition(position) != null);
        ListJobsTest.tap(presenter.getRecyclerView().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.comment_view));
        DetailPagerActivity detail = Robolectric.buildActivity(DetailPagerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        BaseDetailFragment<?> page = page(detail);
        ListJobsTest.later();
        // A tap on the row's comment area opens the detail with the comment input already shown.
        shown(page.getChildFragmentManager(), CommentInputDialogFragment.class);
    }

    @Test
    public void aPostOpenedFromAListKeepsThatListThroughATurnAndALinkedPost() {
        CommonDataViewActivity list = ListJobsTest.open("app/lists/new");
        List<?> rows = list.getPresenter().getAdapter().getOrCreateGroup("data");
        ListJobsTest.tap(ListJobsTest.row(list.getPresenter(), b -> b instanceof FeedsSaidBean).itemView);
        ActivityController<DetailPagerActivity> detail = Robolectric.buildActivity(DetailPagerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        int pages = detail.get().adapter.getCount();
        // After recreate, the pager must keep running with the same page count.
        detail.recreate();
        assertFalse(detail.get().isFinishing());
        assertEquals(pages, detail.get().adapter.getCount());

        int size = rows.size();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ClickListeners.getInstance().open(from, null, "/posts/1001");
        ActivityController<DetailPagerActivity> linked = Robolectric.buildActivity(DetailPagerActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        page(linked.get());
        // rows is the list's own data group; opening another post by link must not append its
        // pages to it.
        assertEquals("the linked post's pages stay out of the list", size, rows.size());
        linked.get().finish();
        linked.pause().stop().destroy();
        detail.get().finish();
        // index must be -1 or a real position; -2 appears only when the extra is missing.
        assertTrue(shadowOf(detail.get()).getResultIntent().getIntExtra("index", -2) >= -1);
    }

    @Test
    public void aCommentWithAPictureUploadsIt() throws Exception {
        CoreTest.login();
        BaseDetailFragment<?> page = page(openLink("/posts/1001"));
        page.getView().findViewById(R.id.view_comment_view).performClick();
        CommentInputDialogFragment input = shown(page.getChildFragmentManager(), CommentInputDialogFragment.class);
        input.inputText.setText("配一张图");
        File picture = new File(App.getInstance().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 40×30 PNG to disk so the picked file has content to upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The image permission is granted before selectIcon is tapped. The wait below then holds
        // until the picker's pendingOptions is set.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        input.selectIcon.performClick();
        idleUntil(() -> ImagePickerActivity.pendingOptions != null);
        // The picker hands back the picture the user ticked.
        ImagePickerActivity.pendingOptions.getCallback().onResult(List.of(new ImageEntity(1, "pick.png", picture.getPath(),
                "image/png", Uri.fromFile(picture).toString(), picture.length(), 0, 40, 30)));
        ListJobsTest.later();
        input.getView().findViewById(R.id.id_btn).performClick();

        idleUntil(() -> server.last("app/comment/post") != null);
        assertEquals("配一张图", server.last("app/comment/post").param("content"));
        // reduce((a, b) -> b) keeps the last entry of the server's files map in its order. The
        // comment's icon param must contain that file's url.
        String url = server.store().files.values().stream().reduce((a, b) -> b).get().get("url").getAsString();
        assertTrue(server.last("app/comment/post").param("icon").contains(url));
        idleUntil(() -> "评论发表成功！请稍后查看!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void favouringFromTheShareSheetLightsTheStarOnceTheServerAgrees() {
        CoreTest.login();
        BaseDetailFragment<?> page = page(openLink("/posts/1001"));
        // the page's own load replaces its post; the sheet works on the post it is given
        idleUntil(() -> !comments(page).isEmpty());
        page.getView().findViewById(R.id.action_view_repost).performClick();
        ShareFeedsDialogFragment sheet = shown(page.getChildFragmentManager(), ShareFeedsDialogFragment.class);
        sheet.getView().findViewWithTag("action_favor").performClick();
        FavorBucketDialog buckets = shown(page.getActivity().getSupportFragmentManager(), FavorBucketDialog.class);
        idleUntil(() -> buckets.adapter.getCount() > 0);
        // The star stays off until a folder is picked and the server answers.
        assertFalse(page.detailHelper.favorIcon.isSelected());
        ListJobsTest.later();
        buckets.listView.performItemClick(null, 0, buckets.adapter.getItemId(0));
        idleUntil(() -> page.detailHelper.favorIcon.isSelected());
        assertEquals("favor", server.last("app/posts/action").param("action"));
    }

    @Test
    public void aNewFavouriteFolderNeedsAName() {
        CoreTest.login();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ClickListeners.getInstance().open(from, null, "/user/favor");
        UserFavorActivity favor = Robolectric.buildActivity(UserFavorActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        favor.findViewById(R.id.title).performClick();
        shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.id_put).performClick();
        FavorBucketEditDialog edit = shown(favor.getSupportFragmentManager(), FavorBucketEditDialog.class);
        assertEquals("创建收藏夹", edit.titleView.getText().toString());

        // IME_ACTION_DONE with an empty name only shows a toast, and no bucket request is sent.
        edit.nameInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入收藏夹名称", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("app/favor/bucket"));
        edit.nameInput.setText("睡前读");
        edit.statusSwitch.setChecked(false);
        ListJobsTest.later();
        edit.doneButton.performClick();
        idleUntil(() -> server.last("app/favor/bucket") != null);
        assertEquals("put", server.last("app/favor/bucket").param("action"));
        // Folder settings go as JSON in params: the name, and status "0" for the switch turned
        // off.
        assertTrue(server.last("app/favor/bucket").param("params").contains("\"name\":\"睡前读\""));
        assertTrue(server.last("app/favor/bucket").param("params").contains("\"status\":\"0\""));
        // The edit dialog is gone once the request has been answered.
        idleUntil(() -> !edit.isAdded());
    }

    @Test
    public void thePushSettingsPageSubscribesAsItsSwitchSays() {
        PushAdTest.agreeOnAXiaomiPhone();
        PageNavigator.openSettings(App.getInstance());
        CommonActivity settings = Robolectric.buildActivity(CommonActivity.class, shadowOf(App.getInstance()).getNextStartedActivity()).setup().get();
        idleUntil(() -> settings.findViewById(R.id.id_push) != null);
        settings.findViewById(R.id.id_push).performClick();
        PushPageFragment push = shown(settings.getSupportFragmentManager(), PushPageFragment.class);
        // Waits until the tip reports the system setting as on before switching.
        idleUntil(() -> push.tipText != null && "系统已开启".equals(push.tipText.getText().toString()));
        push.essaySwitch.setChecked(false);
        // Switching essays off drops the "news" topic. Switching it on again sets the config's
        // push flag and adds the topic back.
        assertFalse(MiPushClient.getAllTopic(App.getInstance()).contains("news"));
        push.essaySwitch.setChecked(true);
        assertTrue(App.getInstance().getParamConfig().isPush());
        assertTrue(MiPushClient.getAllTopic(App.getInstance()).contains("news"));
    }
}
