package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.db.OperationDatabase;
import app.interaction.PostInteraction;
import app.user.UserManager;
import common.FeedUtils;
import presenter.ItemDataPresenter;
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
        UserManager.getInstance().logout();
        java.util.concurrent.atomic.AtomicInteger done = new java.util.concurrent.atomic.AtomicInteger();
        UserManager.getInstance().loginWithPassword(phone, "123456", (ok, msg, token) -> done.set(ok ? 1 : -1));
        idleUntil(() -> done.get() != 0);
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    private static int position(ItemDataPresenter presenter, Class<?> type) {
        List<?> data = presenter.getAdapter().getOrCreateGroup("data");
        for (int i = 0; i < data.size(); i++) {
            if (type.isInstance(data.get(i))) {
                return presenter.getAdapter().getOrCreateGroup("header").size() + i;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView.ViewHolder holder(ItemDataPresenter presenter, int position) {
        RecyclerView recycler = presenter.getRecyclerView();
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
        bean.setLike(true);
        bean.setLike_count(0);

        like.performClick();
        assertEquals("点赞", ((TextView) like.findViewById(R.id.like_view_text)).getText().toString());
        assertFalse(like.isSelected());
        assertEquals(0, bean.getLike_count());

        // The click guard ignores a second tap within half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        like.performClick();
        assertEquals("1", ((TextView) like.findViewById(R.id.like_view_text)).getText().toString());
        assertTrue(like.isSelected());
        idleUntil(() -> server.last("app/posts/action") != null && "like".equals(server.last("app/posts/action").param("action")));
        assertEquals(String.valueOf(bean.getId()), server.last("app/posts/action").param("cid"));
    }

    @Test
    public void aFailedLikeIsQueuedAndUploadedLater() {
        login("13800000002");
        PostInteraction.toggleLike(999999, true, UserManager.getInstance().getToken());
        idleUntil(() -> OperationDatabase.getInstance().getQueuedCidsByType(0L).containsKey("like"));
        PostInteraction.uploadPendingActions(0L);
        idleUntil(() -> server.last("app/posts/actions") != null);
        assertEquals("{\"like\":[999999]}", server.last("app/posts/actions").param("data"));
        idleUntil(() -> OperationDatabase.getInstance().getQueuedCidsByType(0L).isEmpty());
    }

    private static List<String> menu(CommonDataViewActivity list, BaseFeedsBean bean) {
        FeedUtils.showFeedMenu(list, list.getSupportFragmentManager(), bean, list.getPresenter().getAdapter(), 0);
        idleUntil(() -> list.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ItemMenuDialogFragment));
        List<String> tags = new ArrayList<>();
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ItemMenuDialogFragment) {
                ((ItemMenuDialogFragment) fragment).items.forEach(item -> tags.add(item.tag));
                list.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
            }
        }
        return tags;
    }

    @Test
    public void deleteIsOfferedOnlyWithThePermissionOrToTheAuthor() {
        login("13800000003");
        CommonDataViewActivity list = ListTest.open("app/lists/new", "暂无内容");
        idleUntil(() -> ListTest.items(list.getPresenter()) > 0);
        List<?> posts = list.getPresenter().getAdapter().getOrCreateGroup("data");
        BaseFeedsBean othersPost = (BaseFeedsBean) posts.stream().filter(p -> p instanceof FeedsSaidBean && ((BaseFeedsBean) p).getUid() != 3).findFirst().get();
        BaseFeedsBean ownPost = (BaseFeedsBean) posts.stream().filter(p -> p instanceof FeedsSaidBean && ((BaseFeedsBean) p).getUid() == 3).findFirst().get();
        assertEquals(List.of("not", "report"), menu(list, othersPost));
        assertEquals(List.of("not", "report", "delete"), menu(list, ownPost));

        login("13800000001");
        idleUntil(() -> UserManager.getInstance().hasPermission("app:posts:delete"));
        assertEquals(List.of("not", "report", "delete"), menu(list, othersPost));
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
        holder.detached();
        Thread.sleep(100);
        assertFalse(OperationDatabase.getInstance().getQueuedCidsByType(0L).containsKey("look"));

        holder.initLoadTime(bean.getId());
        Thread.sleep(3600);
        holder.detached();
        idleUntil(() -> OperationDatabase.getInstance().getQueuedCidsByType(0L).getOrDefault("look", List.of()).contains(bean.getId()));
    }

    @Test
    public void oldFormatPostsOnlyToast() {
        login("13800000002");
        CommonDataViewActivity list = ListTest.open("app/lists/new", "暂无内容");
        ItemDataPresenter presenter = list.getPresenter();
        idleUntil(() -> ListTest.items(presenter) > 0);
        while (!presenter.getAdapter().getOrCreateGroup("data").stream().anyMatch(b -> b instanceof FeedsOldSaidBean)) {
            int before = ListTest.items(presenter);
            presenter.loadMore();
            idleUntil(() -> ListTest.items(presenter) > before);
        }
        int position = position(presenter, FeedsOldSaidBean.class);
        holder(presenter, position).itemView.findViewById(R.id.like_view).performClick();
        assertEquals("不支持老版本内容点赞操作！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.last("app/posts/action"));
    }
}
