/*
 * Tests what a logged-in user does to posts shown in a list: liking, the row's "⋯" menu, hiding,
 * reporting, counting a view as a look, and taps on old-format posts. Likes and looks that cannot
 * reach the server are kept in OperationDatabase and uploaded later in one batch. The login helper
 * is shared with the other test classes. The position and holder helpers turn an item's type into
 * a bound row view, so clicks run through the real cell code.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.db.OperationDatabase;
import app.interaction.PostInteraction;
import app.user.UserManager;
import presenter.ItemDataPresenter;
import smo.edian.yulu.common.widget.status.StatusImageView;
import smo.edian.yulu.module.bean.feed.BaseFeedsBean;
import smo.edian.yulu.module.bean.feed.FeedsOldSaidBean;
import smo.edian.yulu.module.bean.feed.FeedsSaidBean;
import smo.edian.yulu.module.cell.feed.BaseFeedsCell;
import smo.edian.yulu.ui.common.CommonDataViewActivity;
import smo.edian.yulu.ui.dialog.common.ItemMenuDialogFragment;

/**
 * What a user does to posts in a list: like, the "more" menu, views, old-format posts.
 */
public class FeedActionsTest extends AppTest {

    static void login(String phone) {
        // Logging out first makes each call start from a clean session, even when the same phone
        // logs in twice within one test.
        UserManager.getInstance().logout();
        // Holds 0 while the callback is pending, 1 on success and -1 on failure, so the wait ends
        // either way and the assertion then reports a failure.
        java.util.concurrent.atomic.AtomicInteger done = new java.util.concurrent.atomic.AtomicInteger();
        UserManager.getInstance().loginWithPassword(phone, "123456", (ok, msg, token) -> done.set(ok ? 1 : -1));
        idleUntil(() -> done.get() != 0);
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    private static int position(ItemDataPresenter presenter, Class<?> type) {
        List<?> data = presenter.getAdapter().getOrCreateGroup("data");
        for (int i = 0; i < data.size(); i++) {
            if (type.isInstance(data.get(i))) {
                // Adapter positions count the "header" group before the "data" group, so the index
                // within the data group is shifted by the header count.
                return presenter.getAdapter().getOrCreateGroup("header").size() + i;
            }
        }
        // Fails the test when no loaded item has the requested type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView.ViewHolder holder(ItemDataPresenter presenter, int position) {
        RecyclerView recycler = presenter.getRecyclerView();
        // A row outside the screen has no view holder, so the list is scrolled to the position and
        // the wait lasts until the holder is bound.
        recycler.scrollToPosition(position);
        idleUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void likeUpdatesIconAndCountAndNeverGoesBelowZero() {
        login("13800000002");
        CommonDataViewActivity list = ListTest.open("app/lists/new", "暂无内容");
        ItemDataPresenter presenter = list.getPresenter();
        idleUntil(() -> ListTest.items(presenter) > 0);
        int position = position(presenter, FeedsSaidBean.class);
        BaseFeedsBean bean = (BaseFeedsBean) presenter.getAdapter().getItem(position);
        View like = holder(presenter, position).itemView.findViewById(R.id.like_view);
        // The bean is forced to liked with a count of 0, so the first click tests unliking at
        // zero.
        bean.setLike(true);
        bean.setLike_count(0);

        like.performClick();
        // Unliking from a count of 0 shows the plain label and keeps the count at 0 instead of
        // going to -1.
        assertEquals("点赞", ((TextView) like.findViewById(R.id.like_view_text)).getText().toString());
        assertFalse(like.isSelected());
        assertEquals(0, bean.getLike_count());

        // The click guard ignores a second tap within half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One simulated second later the guard lets the click through, and liking takes the count
        // from 0 to 1.
        like.performClick();
        assertEquals("1", ((TextView) like.findViewById(R.id.like_view_text)).getText().toString());
        assertTrue(like.isSelected());
        // The like request is sent in the background, so the wait lasts until the last post action
        // is a like; its cid is the bean's id.
        idleUntil(() -> server.last("app/posts/action") != null && "like".equals(server.last("app/posts/action").param("action")));
        assertEquals(String.valueOf(bean.getId()), server.last("app/posts/action").param("cid"));
    }

    @Test
    public void aLikeKeptOnThePhoneShowsInTheListAfterLoggingInAgain() {
        login("13800000002");
        View like = ListJobsTest.row(ListJobsTest.open("app/lists/posts?ids=1003", 101, 10).getPresenter(), b -> true).itemView.findViewById(R.id.like_view);
        assertFalse(like.isSelected());
        ListJobsTest.tap(like);
        idleUntil(() -> server.store().likes.contains("2:1003"));
        // The removal happens while holding the store's monitor, so it cannot interleave with
        // other code that locks the same object.
        synchronized (server.store()) {
            server.store().likes.remove("2:1003"); // only the phone remembers it
        }

        login("13800000002");
        View again = ListJobsTest.row(ListJobsTest.open("app/lists/posts?ids=1003", 101, 10).getPresenter(), b -> true).itemView.findViewById(R.id.like_view);
        // The server no longer has the like, so the icon's status can only become 1 from the like
        // the phone kept.
        idleUntil(() -> ((StatusImageView) again.findViewById(R.id.like_view_icon)).status == 1);
    }

    @Test
    public void aFailedLikeIsQueuedAndUploadedLater() {
        login("13800000002");
        // An id with no matching post makes the like fail, so it lands in the queue under type 0
        // with the action name "like" as key.
        PostInteraction.toggleLike(999999, true, UserManager.getInstance().getToken());
        idleUntil(() -> OperationDatabase.getInstance().getQueuedCidsByType(0L).containsKey("like"));
        PostInteraction.uploadPendingActions(0L);
        idleUntil(() -> server.last("app/posts/actions") != null);
        // The upload sends every queued cid grouped by action name as one JSON object.
        assertEquals("{\"like\":[999999]}", server.last("app/posts/actions").param("data"));
        // A successful upload empties the queue.
        idleUntil(() -> OperationDatabase.getInstance().getQueuedCidsByType(0L).isEmpty());
    }

    /** Taps the "⋯" on the post's row, then the sheet item with that tag (null: cancel); returns the sheet's tags. */
    private static List<String> menu(CommonDataViewActivity list, long id, String choose) {
        // The row menu is reached through ListJobsTest helpers, which also find the row by post
        // id.
        ListJobsTest.later();
        ListJobsTest.tap(ListJobsTest.row(list.getPresenter(), b -> ((BaseFeedsBean) b).getId() == id).itemView.findViewById(R.id.btn_other));
        idleUntil(() -> ListJobsTest.dialog(list, ItemMenuDialogFragment.class) != null);
        ItemMenuDialogFragment sheet = ListJobsTest.dialog(list, ItemMenuDialogFragment.class);
        List<String> tags = new ArrayList<>();
        // The tags are collected in the sheet's own order, so callers can compare the whole list.
        sheet.items.forEach(item -> tags.add(item.tag));
        (choose == null ? sheet.getView().findViewById(R.id.cancel) : sheet.getView().findViewWithTag(choose)).performClick();
        // Running the main looper lets the chosen action, for example removing the row, finish
        // before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return tags;
    }

    @Test
    public void theRowMenuHidesAndReportsAndOffersDeleteOnlyWithThePermissionOrToTheAuthor() {
        login("13800000003");
        CommonDataViewActivity list = ListJobsTest.open("app/lists/posts?ids=1002,1013,1003", 101, 10);
        // User 3 lacks the delete permission and did not write 1002, so only hide and report are
        // offered; cancelling leaves the list alone.
        assertEquals(List.of("not", "report"), menu(list, 1002, null));
        // The extra delete entry on 1013 for user 3 is the author's case, and choosing "not" hides
        // the post.
        assertEquals(List.of("not", "report", "delete"), menu(list, 1013, "not"));
        List<?> posts = list.getPresenter().getAdapter().getOrCreateGroup("data");
        // Hiding takes 1013 out of the data group and keeps the order of the remaining posts.
        assertEquals(List.of(1002L, 1003L), posts.stream().map(p -> ((BaseFeedsBean) p).getId()).collect(Collectors.toList()));

        login("13800000001");
        // Permissions arrive after login, so the menu is opened only once user 1 has the delete
        // permission.
        idleUntil(() -> UserManager.getInstance().hasPermission("app:posts:delete"));
        assertEquals(List.of("not", "report", "delete"), menu(list, 1002, "report"));
        // The chosen reason is the second entry of the report array, and the request's value must
        // be that exact text.
        String reason = App.getInstance().getResources().getTextArray(R.array.posts_report_array)[1].toString();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("举报成功!", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> server.last("app/posts/action") != null);
        assertEquals("report", server.last("app/posts/action").param("action"));
        assertEquals("1002", server.last("app/posts/action").param("cid"));
        assertEquals(reason, server.last("app/posts/action").param("value"));
    }

    @Test
    public void aPostShownLongerThanThreeAndAHalfSecondsCountsAsALook() throws Exception {
        login("13800000002");
        CommonDataViewActivity list = ListTest.open("app/lists/new", "暂无内容");
        ItemDataPresenter presenter = list.getPresenter();
        idleUntil(() -> ListTest.items(presenter) > 0);
        int position = position(presenter, FeedsSaidBean.class);
        BaseFeedsBean bean = (BaseFeedsBean) presenter.getAdapter().getItem(position);
        BaseFeedsCell.ViewHolder holder = (BaseFeedsCell.ViewHolder) holder(presenter, position);
        // Detaching a holder that never started timing queues no look, which the short sleep and
        // the check confirm.
        holder.detached();
        Thread.sleep(100);
        assertFalse(OperationDatabase.getInstance().getQueuedCidsByType(0L).containsKey("look"));

        holder.initLoadTime(bean.getId());
        // The sleep passes 3.6 s of real time instead of advancing the looper's clock, which is
        // just over the 3.5 s needed.
        Thread.sleep(3600);
        holder.detached();
        // The look is queued under type 0 with key "look", and its list must contain this post's
        // id.
        idleUntil(() -> OperationDatabase.getInstance().getQueuedCidsByType(0L).getOrDefault("look", List.of()).contains(bean.getId()));
    }

    @Test
    public void oldFormatPostsOnlyToast() {
        login("13800000002");
        CommonDataViewActivity list = ListTest.open("app/lists/new", "暂无内容");
        ItemDataPresenter presenter = list.getPresenter();
        idleUntil(() -> ListTest.items(presenter) > 0);
        // Pages are loaded one after another until an old-format post appears; each round waits
        // for the item count to grow, so the loop depends on the feed containing one.
        while (!presenter.getAdapter().getOrCreateGroup("data").stream().anyMatch(b -> b instanceof FeedsOldSaidBean)) {
            int before = ListTest.items(presenter);
            presenter.loadMore();
            idleUntil(() -> ListTest.items(presenter) > before);
        }
        int position = position(presenter, FeedsOldSaidBean.class);
        holder(presenter, position).itemView.findViewById(R.id.like_view).performClick();
        assertEquals("不支持老版本内容点赞操作！", ShadowToast.getTextOfLatestToast());
        // The old-format row only shows the toast and sends no post action at all.
        assertEquals(null, server.last("app/posts/action"));
    }
}
