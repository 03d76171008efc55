/*
 * Drives a post's detail page and the Home "+" tab through Robolectric, then checks the views and
 * the last request the server logged for each path. A post is opened by its in-app link, comment
 * rows are found by id, long presses are sent as raw touch events, and entries are picked from
 * list dialogs. Jobs that need a user are first tried logged out, where they start the sign-in
 * screen, and then again after login. Helpers from ListJobsTest, FeedActionsTest and
 * TopicProfileTest are used to reach screens, tap, find dialogs and answer confirms.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.quavatro.core.component.photos.PhotoActivity;
import app.user.UserManager;
import config.ViewsConfigManager;
import player.Tracker;
import router.ClickListeners;
import smo.edian.yulu.common.widget.fixed.FixedHeaderLayout;
import smo.edian.yulu.module.bean.comment.CommentBean;
import smo.edian.yulu.ui.detail.DetailPagerActivity;
import smo.edian.yulu.ui.detail.page.BaseDetailFragment;
import smo.edian.yulu.ui.detail.page.SaidDetailFragment;
import smo.edian.yulu.ui.dialog.SelectPostsTypeDialogFragment;
import smo.edian.yulu.ui.dialog.comment.CommentInputDialogFragment;
import smo.edian.yulu.ui.dialog.favor.FavorBucketDialog;
import smo.edian.yulu.ui.home.HomeViewActivity;
import smo.edian.yulu.ui.publish.PublishPostsActivity;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

/**
 * Jobs on a post's detail page and its comments, and the "+" sheet on Home.
 */
public class DetailJobsTest extends AppTest {

    /** Logs in and waits for the user's rules, so no answer meant for one user reaches the next. */
    static void login(String phone) {
        FeedActionsTest.login(phone);
        idleUntil(() -> UserManager.getInstance().getValidRule() != null);
    }

    /** Home with the server's tabs, which it syncs on resume. */
    static HomeViewActivity home() {
        // The first Home only triggers the tab sync on resume. Once the config holds the server's
        // five tabs, a second Home is built so its tab bar is laid out from them.
        Robolectric.buildActivity(HomeViewActivity.class).setup();
        idleUntil(() -> ViewsConfigManager.getConfig().getTabs().size() == 5);
        return Robolectric.buildActivity(HomeViewActivity.class).setup().get();
    }

    static View tab(HomeViewActivity home, String id) {
        // tabs and tabViews are read as parallel lists: the index of the tab with a matching id
        // picks the view at the same index. An unknown id makes findFirst().get() throw.
        return home.tabViews.get(home.tabs.indexOf(home.tabs.stream().filter(t -> id.equals(t.getId())).findFirst().get()));
    }

    /** The post's page, opened by its link with a pager list of that post alone, once loaded. */
    private static BaseDetailFragment<?> detail(long id) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The URL-encoded p parameter names the list the pager loads, and ids=<id> keeps it to
        // that one post. For example, id 1001 gives
        // "/posts/1001?p=app%2Flists%2Fposts%3Fids%3D1001".
        ClickListeners.getInstance().open(from, null, "/posts/" + id + "?p=" + Uri.encode("app/lists/posts?ids=" + id));
        DetailPagerActivity pager = ListJobsTest.next(from, DetailPagerActivity.class);
        // More than two adapter rows is the sign that the load has filled the page past its first
        // rows.
        idleUntil(() -> pager.adapter.currentFragment != null && pager.adapter.currentFragment.adapter.getItemCount() > 2);
        return pager.adapter.currentFragment;
    }

    /** The comment's row, scrolled into view. */
    private static RecyclerView.ViewHolder comment(BaseDetailFragment<?> page, long id) {
        int at = 0;
        // Scans adapter rows from the top until it reaches a CommentBean with the id, so the
        // comment must already be loaded.
        while (!(page.adapter.getItem(at) instanceof CommentBean && ((CommentBean) page.adapter.getItem(at)).getId() == id)) {
            at++;
        }
        // Copied into an effectively final local so the lambda below can capture it.
        int position = at;
        // A row off screen has no view holder, so the list scrolls first and then waits for a
        // layout pass to bind one.
        page.recyclerView.scrollToPosition(position);
        idleUntil(() -> page.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return page.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** A finger held on the view for most of a second. */
    private static void longPress(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Aims at the view's centre in screen coordinates; a 50×40 view at (100, 200) gives (125,
        // 220). Events go to the root view so normal touch dispatch finds the target.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper 700 ms with the finger down lets the long-press timeout fire
        // before the move and up events at the same point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_MOVE, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 750, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The labels of the latest list dialog; taps the given one. */
    private static List<String> choose(String label) {
        // Reads every label of the latest AlertDialog's list so the caller can assert the menu,
        // then clicks the matching position and idles so its handler runs.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            labels.add(list.getItemAtPosition(i).toString());
        }
        list.performItemClick(null, labels.indexOf(label), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return labels;
    }

    private static void sent(String path, String action) {
        // server.last gives only the newest request to the path. This waits until that request
        // carries the expected action, so an earlier unfollow cannot satisfy a wait for follow.
        idleUntil(() -> server.last(path) != null && action.equals(server.last(path).param("action")));
    }

    @Test
    public void thePlusTabAsksForLoginThenItsSheetOpensThePublishScreen() {
        HomeViewActivity home = home();
        View plus = tab(home, "click");
        plus.performClick();
        assertEquals(UserAuthorizeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Logged out, the tap started the sign-in screen and no sheet was shown.
        assertNull(ListJobsTest.dialog(home, SelectPostsTypeDialogFragment.class));

        login("13800000001");
        ListJobsTest.later();
        plus.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SelectPostsTypeDialogFragment sheet = ListJobsTest.dialog(home, SelectPostsTypeDialogFragment.class);
        ListJobsTest.later();
        // Text publishing starts PublishPostsActivity with param "text", and that screen must not
        // be finishing.
        sheet.getView().findViewById(R.id.publish_text).performClick();
        PublishPostsActivity publish = ListJobsTest.next(home, PublishPostsActivity.class);
        assertEquals("text", publish.getIntent().getStringExtra("param"));
        assertFalse(publish.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        // After 1.3 s the sheet is no longer among Home's dialogs.
        assertNull(ListJobsTest.dialog(home, SelectPostsTypeDialogFragment.class));
    }

    @Test
    public void followingTheAuthorFromTheDetailAndUnfollowingAfterTheConfirm() {
        login("13800000002");
        SaidDetailFragment page = (SaidDetailFragment) detail(1001);
        // User ...0002 already follows this post's author in the server data, so the button starts
        // as followed. Unfollowing asks first, and "取消" leaves the state as it was.
        assertEquals("已关注", page.subscribeButton.getText().toString());
        page.subscribeButton.performClick();
        assertEquals("是否取消对此用户的关注?", TopicProfileTest.confirm("取消"));
        assertEquals("已关注", page.subscribeButton.getText().toString());
        page.subscribeButton.performClick();
        TopicProfileTest.confirm("确定");
        // Confirming flips the button before the request is seen; following again below needs no
        // confirm.
        assertEquals("关注", page.subscribeButton.getText().toString());
        sent("app/user/follow", "unfollow");
        ListJobsTest.later();
        page.subscribeButton.performClick();
        assertEquals("已关注", page.subscribeButton.getText().toString());
        sent("app/user/follow", "follow");
    }

    @Test
    public void likingFromTheActionBarShowsTheCountAboveTen() {
        BaseDetailFragment<?> page = detail(1009);
        View like = page.getView().findViewById(R.id.view_like_layout);
        like.performClick();
        assertEquals(UserAuthorizeActivity.class.getName(), shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(page.detailHelper.likeIcon.isSelected());

        login("13800000001");
        ListJobsTest.later();
        // The count stays hidden until the like, then shows 11 for post 1009.
        assertEquals(View.GONE, page.detailHelper.likeCount.getVisibility());
        like.performClick();
        assertTrue(page.detailHelper.likeIcon.isSelected());
        assertEquals("11", page.detailHelper.likeCount.getText().toString());
        sent("app/posts/action", "like");
        assertEquals("1009", server.last("app/posts/action").param("cid"));
    }

    @Test
    public void favouringFromTheActionBarWaitsForTheFolderAndUnfavouringIsAtOnce() {
        login("13800000001");
        BaseDetailFragment<?> page = detail(1002);
        DetailPagerActivity pager = (DetailPagerActivity) page.getActivity();
        ImageView star = page.detailHelper.favorIcon;
        star.performClick();
        // Favouring needs a folder first: the star stays off while the folder dialog lists its two
        // folders.
        idleUntil(() -> ListJobsTest.dialog(pager, FavorBucketDialog.class) != null && ListJobsTest.dialog(pager, FavorBucketDialog.class).listView.getCount() == 2);
        assertFalse(star.isSelected());
        ListJobsTest.later();
        ListView folders = ListJobsTest.dialog(pager, FavorBucketDialog.class).listView;
        folders.performItemClick(null, 1, folders.getItemIdAtPosition(1));
        idleUntil(star::isSelected);
        // Picking row 1 sends that folder's id, 7001, as value.
        assertEquals("7001", server.last("app/posts/action").param("value"));

        // Unfavouring takes no folder and turns the star off before the request goes out.
        star.performClick();
        assertFalse(star.isSelected());
        sent("app/posts/action", "unfavor");
    }

    @Test
    public void replyingToACommentWantsText() {
        login("13800000002");
        BaseDetailFragment<?> page = detail(1001);
        // Tapping a comment's text opens the reply input, hinting at the comment's author. Sending
        // empty text shows a toast instead of a request.
        ListJobsTest.tap(comment(page, 5002).itemView.findViewById(R.id.content));
        shadowOf(Looper.getMainLooper()).idle();
        CommentInputDialogFragment input = (CommentInputDialogFragment) page.getChildFragmentManager().findFragmentByTag("CommentInputDialogFragment");
        assertEquals("回复 @北岛", input.inputText.getHint().toString());
        input.getView().findViewById(R.id.id_btn).performClick();
        assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());

        input.inputText.setText("同感");
        ListJobsTest.later();
        input.getView().findViewById(R.id.id_btn).performClick();
        idleUntil(() -> "评论发表成功！请稍后查看!".equals(ShadowToast.getTextOfLatestToast()));
        // reply carries the answered comment's id.
        assertEquals("5002", server.last("app/comment/post").param("reply"));
        assertEquals("同感", server.last("app/comment/post").param("content"));
    }

    @Test
    public void likingACommentAndTakingItBack() {
        login("13800000001");
        BaseDetailFragment<?> page = detail(1001);
        TextView like = comment(page, 5002).itemView.findViewById(R.id.like);
        // Kept so the check after unliking can show the label is restored exactly.
        String none = like.getText().toString();
        ListJobsTest.tap(like);
        assertTrue(like.isSelected());
        // After a like, the label ends with the count " 1".
        assertTrue(like.getText().toString().endsWith(" 1"));
        sent("app/comment/action", "like");
        ListJobsTest.later();
        ListJobsTest.tap(like);
        assertFalse(like.isSelected());
        assertEquals(none, like.getText().toString());
        sent("app/comment/action", "unlike");
        assertEquals("5002", server.last("app/comment/action").param("cid"));
    }

    @Test
    public void theCommentMenuCopiesReportsAndDeletesOnlyOnesOwn() {
        login("13800000002");
        BaseDetailFragment<?> page = detail(1001);
        // Logged in as ...0002, comment 5002 offers only report and copy, while 5001, that user's
        // own, adds delete.
        longPress(comment(page, 5002).itemView.findViewById(R.id.content));
        assertEquals(List.of("违规举报", "复制文字"), choose("复制文字"));
        assertEquals("文字已复制！", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("今晚也要早点睡", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(comment(page, 5002).itemView.findViewById(R.id.content));
        choose("违规举报");
        // The report sends the first reason of posts_report_array as value.
        String reason = App.getInstance().getResources().getTextArray(R.array.posts_report_array)[0].toString();
        choose(reason);
        idleUntil(() -> "举报成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(reason, server.last("app/comment/action").param("value"));

        int rows = page.adapter.getItemCount();
        longPress(comment(page, 5001).itemView.findViewById(R.id.content));
        assertEquals(List.of("违规举报", "复制文字", "删除评论"), choose("删除评论"));
        // Deleting drops the row from the adapter at once, one row fewer than before.
        assertEquals(rows - 1, page.adapter.getItemCount());
        sent("app/comment/action", "delete");
        assertEquals("5001", server.last("app/comment/action").param("cid"));
    }

    @Test
    public void aCommentPictureOpensLarge() {
        BaseDetailFragment<?> page = detail(1001);
        comment(page, 5002).itemView.findViewById(R.id.icon).performClick();
        Intent photo = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The comment picture's URL reaches PhotoActivity as the url extra.
        assertEquals("http://img.example/comment/5002.jpg", photo.getStringExtra("url"));
    }

    @Test
    public void aVideoPlaysWhenItsPageShowsAndItsCoverReplaysIt() {
        BaseDetailFragment<?> page = detail(2001);
        // A page counts as shown 120 ms after the pager settles on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Idling 200 ms passes the 120 ms delay, so Tracker's player holds the post's video URL.
        // stop sets player to null, and a tap on the cover starts a new player that plays.
        assertEquals("http://video.example/v/2001.mp4", Tracker.getInstance().player.getUrl());
        Tracker.getInstance().stop();
        assertNull(Tracker.getInstance().player);
        page.getView().findViewById(R.id.videoContainer).performClick();
        assertTrue(Tracker.getInstance().player.isPlaying());
    }

    @Test
    public void aFastSwipeUpOnAVideoFlingsItsPictureSmaller() {
        // An upright video's picture may fold from its full height down to 16:9.
        server.store().posts.get(2002L).addProperty("w", 720);
        server.store().posts.get(2002L).addProperty("h", 1280);
        FixedHeaderLayout header = detail(2002).getView().findViewById(R.id.header);
        // Frames take no clock time here, so a step that is sent at once runs at once, as on a phone.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        int[] at = new int[2];
        header.getLocationOnScreen(at);
        float x = at[0] + header.getWidth() / 2f, y = at[1] + header.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        header.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Three moves of 15 px every 10 ms, then a lift at 40 ms and 45 px up, make about 1.5 px
        // per ms, which the test expects to count as a fling.
        for (int step = 1; step <= 3; step++) {
            header.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * step, MotionEvent.ACTION_MOVE, x, y - 15 * step, 0));
        }
        header.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x, y - 45, 0));
        // The drag alone has already folded the picture below full height; the idle second then
        // shows the fling folding it further.
        int dragged = header.getCurFixedHeight();
        assertTrue(dragged < header.getMaxFixedViewHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the picture goes on shrinking after the finger lifts", header.getCurFixedHeight() < dragged);
    }
}
