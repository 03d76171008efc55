/*
 * Robolectric tests for topic lists and topic pages, subjects, user profiles and their fans and
 * following lists. Pages are reached through ClickListeners.open from a bare activity, and the
 * activity that open started is then built by ListJobsTest.next. The follow tests act in one tap
 * and ask for confirmation only to undo. The confirm helper reads the dialog message and presses
 * the button with the given label. Server requests are checked by polling the last logged request
 * for a path and its action parameter.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.quavatro.imagepicker.ImagePickerActivity;
import cn.quavatro.imagepicker.entity.MediaEntity;
import router.ClickListeners;
import smo.edian.yulu.module.bean.feed.BaseFeedsBean;
import smo.edian.yulu.module.bean.subject.SubjectItemBean;
import smo.edian.yulu.module.bean.topic.TopicCreateItemBean;
import smo.edian.yulu.module.bean.topic.TopicHeaderItemBean;
import smo.edian.yulu.module.bean.topic.TopicItemBean;
import smo.edian.yulu.module.bean.user.UserBean;
import smo.edian.yulu.ui.common.CommonDataViewActivity;
import smo.edian.yulu.ui.subject.SubjectActivity;
import smo.edian.yulu.ui.subject.SubjectSelectActivity;
import smo.edian.yulu.ui.topic.TopicActivty;
import smo.edian.yulu.ui.topic.TopicSelectActivity;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;
import smo.edian.yulu.ui.user.profile.UserProfileActivity;
import span.LinkSpan;

/**
 * Topics, subjects and user profiles: their pages, follow buttons and lists.
 */
public class TopicProfileTest extends AppTest {

    /** Opens an in-app link from a plain screen; returns that screen. */
    private static Activity link(String url) {
        // A bare activity gives the router a context, and the intent it starts is recorded on that
        // activity's shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ClickListeners.getInstance().open(from, null, url);
        return from;
    }

    private static <T extends Activity> T route(String url, Class<T> type) {
        return ListJobsTest.next(link(url), type);
    }

    private static String statusText(Activity activity, int layoutId) {
        ViewGroup layout = activity.findViewById(layoutId);
        // The layout's last child is taken as the status page.
        ViewGroup page = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
        // The third child of the status page holds its message. The helper returns null while the
        // page is hidden.
        return page.getVisibility() == View.VISIBLE ? ((TextView) page.getChildAt(2)).getText().toString() : null;
    }

    private static String names(CommonDataViewActivity list) {
        StringBuilder names = new StringBuilder();
        // Items in the data group must be UserBean or TopicItemBean. Any other item would throw
        // ClassCastException in the cast.
        for (Object item : list.getPresenter().getAdapter().getOrCreateGroup("data")) {
            names.append(item instanceof UserBean ? ((UserBean) item).getName() : ((TopicItemBean) item).getName()).append(' ');
        }
        // Names are joined by single spaces, and trim drops the trailing one, for example "北岛 晴天".
        return names.toString().trim();
    }

    private static void sent(String path, String action) {
        // Passes only once the newest request to the path carries the given action, so an older
        // request with that action does not count.
        idleUntil(() -> server.last(path) != null && action.equals(server.last(path).param("action")));
    }

    /** The confirm dialog's message; presses the button with the given label. */
    static String confirm(String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read before the button is pressed, while the dialog is still showing.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // If the label matches the negative button's text, that button is pressed. Any other label
        // presses the positive button.
        int which = label.equals(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString()) ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE;
        dialog.getButton(which).performClick();
        // Idling runs the click's handling, so follow state and requests are updated when the
        // helper returns.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void hotTopicsOpenWithOrWithoutTheTrailingSlash() {
        CommonDataViewActivity topics = route("/posts/topic", CommonDataViewActivity.class);
        // Both forms of the link open the same hot-topics list, backed by the topic list path with
        // view=all.
        assertEquals("app/lists/topic?view=all", topics.getPresenter().dataView.getPath());
        idleUntil(() -> ListTest.items(topics.getPresenter()) > 0);
        assertTrue(names(topics).startsWith("晚安心语 读书笔记 旅行 生活碎片"));
        assertEquals("热门主题", route("/posts/topic/", CommonDataViewActivity.class).getPresenter().dataView.getName());
    }

    @Test
    public void aTopicPageShowsItsHeaderAndPostsAndAMissingOneSaysSo() {
        TopicActivty topic = route("/posts/topic/12", TopicActivty.class);
        // topicItem is set once the header data arrives. The title and follow button are read only
        // after that.
        idleUntil(() -> topic.topicItem != null);
        assertEquals("读书笔记", topic.titleView.getText().toString());
        assertEquals("订阅", topic.followButton.getText().toString());
        idleUntil(() -> ListTest.items(topic.getPresenter()) > 0);
        for (Object post : topic.getPresenter().getAdapter().getOrCreateGroup("data")) {
            // Every post loaded on topic 12's page belongs to topic 12.
            assertEquals(12, ((BaseFeedsBean) post).getTid());
        }

        TopicActivty missing = route("/posts/topic/99", TopicActivty.class);
        // For unknown topic 99, the page shows its message in the status layout instead of posts.
        idleUntil(() -> "主题丢了呢".equals(statusText(missing, R.id.statusRefreshLayout)));
    }

    @Test
    public void followingATopicAndUnfollowingAfterTheConfirm() {
        CoreTest.login();
        TopicActivty topic = route("/posts/topic/12", TopicActivty.class);
        idleUntil(() -> topic.topicItem != null);
        // Following through the header row's button also updates the page's followButton, which
        // the next assertion reads.
        TextView button = ListJobsTest.row(topic.getPresenter(), b -> b instanceof TopicHeaderItemBean).itemView.findViewById(R.id.btn);
        ListJobsTest.tap(button);
        assertEquals("已订阅", topic.followButton.getText().toString());
        sent("app/topic/subscribe", "subscribe");

        topic.followButton.performClick();
        // Pressing cancel in the dialog keeps the subscription, as the next line checks.
        assertEquals("是否取消订阅该主题?", confirm("取消"));
        assertEquals("已订阅", topic.followButton.getText().toString());
        topic.followButton.performClick();
        confirm("确定");
        assertEquals("订阅", topic.followButton.getText().toString());
        sent("app/topic/subscribe", "unsubscribe");
    }

    @Test
    public void choosingATopicReturnsIt() {
        TopicSelectActivity select = Robolectric.buildActivity(TopicSelectActivity.class).setup().get();
        idleUntil(() -> ListTest.items(select.getPresenter()) > 0);
        select.searchEdit.setText("旅");
        // The clear button shows as soon as the search box has text.
        assertEquals(View.VISIBLE, select.clearButton.getVisibility());
        // Typing triggers a server search for the text, and its result replaces the list with one
        // topic.
        idleUntil(() -> ListTest.items(select.getPresenter()) == 1);
        assertEquals("旅", server.last("app/search/topic").param("q"));
        ListJobsTest.tap(ListJobsTest.row(select.getPresenter(), b -> b instanceof TopicItemBean).itemView);
        // Picking a topic finishes the picker with RESULT_OK and the TopicItemBean under "data".
        // Here that is topic 13.
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(13, ((TopicItemBean) shadowOf(select).getResultIntent().getSerializableExtra("data")).getId());
    }

    @Test
    public void theManagersSubjectContentOpensThePickedSubjectsPosts() {
        RecyclerView menus = ViewerTest.managerMenus();
        Activity manager = (Activity) menus.getContext();
        SubjectSelectActivity picker = ViewerTest.manage(menus, 2, SubjectSelectActivity.class);
        // The subject picker lists two subjects.
        idleUntil(() -> ListTest.items(picker.getPresenter()) == 2);
        ListJobsTest.tap(ListJobsTest.row(picker.getPresenter(), b -> b instanceof SubjectItemBean && ((SubjectItemBean) b).getId() == 21).itemView);
        // The manager screen receives the picker's result for the picker's own intent, and answers
        // by opening the subject's page.
        shadowOf(manager).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        SubjectActivity page = ListJobsTest.next(manager, SubjectActivity.class);
        assertEquals("治愈系", page.getPresenter().dataView.getName());
        // The page for subject 21 loads four posts.
        idleUntil(() -> ListTest.items(page.getPresenter()) == 4);
    }

    @Test
    public void aProfileShowsTheUserAndAnUnknownOneSaysSo() {
        UserProfileActivity profile = route("/user/profile/3", UserProfileActivity.class);
        // The pager adapter is set only once the profile has loaded, so the name and tabs are read
        // after it.
        idleUntil(() -> profile.viewPager.getAdapter() != null);
        assertEquals("北岛", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("这家伙很懒，什么都没留下!", ((TextView) profile.findViewById(R.id.intro)).getText().toString());
        assertEquals("关注", profile.subscribeButton.getText().toString());
        assertEquals("帖子", profile.viewPager.getAdapter().getPageTitle(0).toString());
        // A profile has two tabs, the user's posts and the posts the user liked.
        assertEquals("点赞", profile.viewPager.getAdapter().getPageTitle(1).toString());

        UserProfileActivity unknown = route("/user/profile/99", UserProfileActivity.class);
        // For unknown user 99, the status layout reports "empty".
        idleUntil(() -> "empty".equals(unknown.statusLayout.status()));
    }

    @Test
    public void followingAUserFromTheProfileAndUnfollowingAfterTheConfirm() {
        UserProfileActivity profile = route("/user/profile/3", UserProfileActivity.class);
        idleUntil(() -> profile.viewPager.getAdapter() != null);
        profile.subscribeButton.performClick();
        // Without a session, the follow button starts UserAuthorizeActivity instead of following.
        assertEquals(UserAuthorizeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        FeedActionsTest.login("13800000002");
        profile.subscribeButton.performClick();
        // The label changes as soon as the button is tapped, and the follow request is waited for
        // afterwards.
        assertEquals("已关注", profile.subscribeButton.getText().toString());
        sent("app/user/follow", "follow");
        profile.subscribeButton.performClick();
        // The confirm label here is the positive button, so the unfollow goes through.
        assertEquals("是否取消对此用户的关注?", confirm("确定"));
        assertEquals("关注", profile.subscribeButton.getText().toString());
        sent("app/user/follow", "unfollow");
    }

    @Test
    public void fansAndFollowingListsOpenFromTheProfile() {
        UserProfileActivity profile = route("/user/profile/1", UserProfileActivity.class);
        idleUntil(() -> profile.viewPager.getAdapter() != null);
        TextView counts = profile.findViewById(R.id.other);
        Spanned text = (Spanned) counts.getText();
        // The count text holds LinkSpans. Clicking the one that covers the fans label is the same
        // as tapping that word.
        for (LinkSpan span : text.getSpans(0, text.length(), LinkSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals("粉丝")) {
                span.onClick(counts);
            }
        }
        // The span's click starts the fans list for the profile's user from the profile screen.
        CommonDataViewActivity fans = ListJobsTest.next(profile, CommonDataViewActivity.class);
        idleUntil(() -> ListTest.items(fans.getPresenter()) == 2);
        assertEquals("北岛 晴天", names(fans));

        CommonDataViewActivity follows = route("/user/follow/1", CommonDataViewActivity.class);
        idleUntil(() -> ListTest.items(follows.getPresenter()) == 1);
        assertEquals("晴天", names(follows));

        // With no user id in the link and no one logged in, the router starts
        // UserAuthorizeActivity from the application.
        link("/user/fans/");
        assertEquals(UserAuthorizeActivity.class.getName(), shadowOf(App.getInstance()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creatingATopicWantsAnAvatarFirst() throws Exception {
        CoreTest.login();
        // The media-read permission is granted up front so the image picker can open.
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        TopicSelectActivity select = Robolectric.buildActivity(TopicSelectActivity.class).setup().get();
        idleUntil(() -> ListTest.items(select.getPresenter()) > 0);
        select.searchEdit.setText("露营");
        // No topic matches the search, so the first row becomes a row offering to create the
        // topic.
        idleUntil(() -> select.getPresenter().getAdapter().getItem(0) instanceof TopicCreateItemBean);
        ListJobsTest.tap(ListJobsTest.row(select.getPresenter(), b -> true).itemView);
        // Tapping the create row shows the create dialog and also starts the image picker.
        idleUntil(() -> select.createDialog != null && select.createDialog.getView() != null);
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        // Submitting without an avatar opens the picker again.
        select.createDialog.getView().findViewById(R.id.submit).performClick();
        // Submitting without an avatar shows a toast and starts the picker again, which next()
        // then builds.
        assertEquals("请选择主题头像", ShadowToast.getTextOfLatestToast());
        ImagePickerActivity picker = ListJobsTest.next(select, ImagePickerActivity.class);

        // The gallery's pick, then the crop screen's answer.
        picker.adapter.selectedEntities.add(new MediaEntity(1, "a.jpg", "/sdcard/a.jpg", "image/jpeg", "content://media/external/images/media/1", 3, 0, 90, 90));
        // Submitting the picker starts the next screen. The intent taken below is the one whose
        // result is delivered.
        picker.submitView.performClick();
        // A real temp file with three bytes is passed as the returned image path, so the path
        // points at existing content.
        File avatar = File.createTempFile("avatar", ".jpg");
        Files.write(avatar.toPath(), new byte[]{1, 2, 3});
        // The returned path is delivered as the answer to that screen's intent, and it sets the
        // topic avatar in the dialog.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("path", avatar.getPath()));
        select.createDialog.contentEdit.setText("周末去山里");
        select.createDialog.getView().findViewById(R.id.submit).performClick();
        // A successful create finishes the picker with the new topic as its result.
        idleUntil(select::isFinishing);
        assertEquals("主题创建成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("露营", ((TopicItemBean) shadowOf(select).getResultIntent().getSerializableExtra("data")).getName());
        // The dialog's content text is sent under the text parameter of the topic publish request.
        assertEquals("周末去山里", server.last("app/topic/publish").param("text"));
    }
}
