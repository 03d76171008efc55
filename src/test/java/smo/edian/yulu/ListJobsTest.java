/*
 * Drives list and home-feed screens under Robolectric and checks what each tap starts, shows or
 * sends to the test server. Every test follows the same path: open builds a data-view screen and
 * idles until it has items, row finds and scrolls to a matching item, tap or performClick acts on
 * a view inside it, and next, dialog or server.last reads the outcome. next consumes started
 * activity intents in the order they were started, so a test that opens two screens must read them
 * in that order. Because the app ignores a repeat tap within half a second, later idles between
 * taps that the test expects to count.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import cn.quavatro.core.bean.view.DataViewBean;
import config.ViewsConfigManager;
import player.Tracker;
import presenter.ItemDataPresenter;
import smo.edian.yulu.module.bean.common.UserRecommendBean;
import smo.edian.yulu.module.bean.feed.BaseFeedsBean;
import smo.edian.yulu.module.bean.topic.TopicHeaderItemHotBean;
import smo.edian.yulu.module.bean.topic.TopicItemBean;
import smo.edian.yulu.module.bean.user.UserBean;
import smo.edian.yulu.ui.common.CommonDataViewActivity;
import smo.edian.yulu.ui.detail.DetailPagerActivity;
import smo.edian.yulu.ui.dialog.favor.FavorBucketDialog;
import smo.edian.yulu.ui.dialog.share.ShareFeedsDialogFragment;
import smo.edian.yulu.ui.home.HomeViewActivity;
import smo.edian.yulu.ui.photo.PhotosActivity;
import smo.edian.yulu.ui.search.SearchActivity;
import smo.edian.yulu.ui.template.MultipleDataViewFragment;
import smo.edian.yulu.ui.topic.TopicActivty;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;
import smo.edian.yulu.ui.user.profile.UserProfileActivity;
import video.VideoPlayer;

/**
 * Jobs on the home feed and in lists: search, favourites, share, links, images, video, rows.
 */
public class ListJobsTest extends AppTest {

    /**
     * Builds a data-view screen for the given server path and takes the cell codes as given. It
     * runs the lifecycle through resume and returns only once the data group holds at least one
     * item, so callers can look rows up at once.
     */
    static CommonDataViewActivity open(String path, int... cells) {
        DataViewBean view = new DataViewBean("test", "列表", path, cells, true, true, false, 1, false, "暂无内容", "我是有底线的...", 0);
        Intent intent = new Intent(App.getInstance(), CommonDataViewActivity.class).putExtra("data", view);
        CommonDataViewActivity list = Robolectric.buildActivity(CommonDataViewActivity.class, intent).setup().get();
        idleUntil(() -> ListTest.items(list.getPresenter()) > 0);
        return list;
    }

    /** The first row whose item matches, scrolled into view. */
    static RecyclerView.ViewHolder row(ItemDataPresenter presenter, Predicate<Object> which) {
        // Walks adapter positions from 0 until the predicate accepts one. The loop has no upper
        // bound, so the caller must be sure a matching item is loaded. A predicate such as b ->
        // true simply picks position 0.
        int position = 0;
        while (!which.test(presenter.getAdapter().getItem(position))) {
            position++;
        }
        // Copied into an effectively final local so the lambda below can read it.
        int at = position;
        RecyclerView recycler = presenter.getRecyclerView();
        // Scrolling makes the recycler lay out and bind a holder for that position. An off-screen
        // position has no holder until layout runs, which is why the next line idles until one
        // exists.
        recycler.scrollToPosition(at);
        idleUntil(() -> recycler.findViewHolderForAdapterPosition(at) != null);
        return recycler.findViewHolderForAdapterPosition(at);
    }

    /** A finger tap in the middle of the view, through its window. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The view's centre in screen coordinates: a view at (100, 200) that is 80 by 40 is tapped
        // at (140, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Sent to the root view rather than to the view itself, so the touch goes through normal
        // hit testing and any intercepting parent sees it, as a real finger would.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 100 ms after down at the same point, well short of the long-press timeout, so
        // the view handles it as a click.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The screen the activity started last, created. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the intent from the activity's started queue, so consecutive calls
        // see consecutive starts. The class check fails the test if a different screen was
        // started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from that exact intent, so it reads the extras the app put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the first fragment of that type among the activity's top-level support fragments, or
     * null if none is attached yet. Callers poll it inside idleUntil for that reason.
     */
    static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /**
     * One second of fake clock time, so the next tap lands outside the guard window with room to
     * spare.
     */
    static void later() {
        // The click guard ignores a second tap within half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void searchOpensFromTheHomeFeed() {
        // Home syncs the server's views on resume; their home tab is a tab strip of feeds.
        Robolectric.buildActivity(HomeViewActivity.class).setup();
        idleUntil(() -> ViewsConfigManager.getConfig().getTabs().size() == 5);
        // The first home screen only starts the sync. Once the synced config has five tabs, a
        // second home is built, and its fragments come from that config.
        HomeViewActivity home = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        // The feed tab's MultipleDataViewFragment; get() fails the test if no such fragment was
        // created.
        Fragment feed = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MultipleDataViewFragment).findFirst().get();
        feed.getView().findViewById(R.id.right).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // An empty text extra means the search screen opens with no keyword.
        assertEquals("", search.getStringExtra("text"));
    }

    @Test
    public void favouriteAsksForAFolderAndUnfavouriteIsAtOnce() {
        // While logged out, the first favourite click only starts the login screen.
        CommonDataViewActivity list = open("app/lists/posts?ids=1002", 101, 10);
        View favor = row(list.getPresenter(), b -> true).itemView.findViewById(R.id.favor_view);
        favor.performClick();
        assertEquals(UserAuthorizeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        CoreTest.login();
        // After login, later() clears the click guard left by the first click; without it the
        // second click would be ignored.
        later();
        favor.performClick();
        // Waits for the folder dialog and for both of its folders to load, then clears the guard
        // again before one is picked.
        idleUntil(() -> dialog(list, FavorBucketDialog.class) != null && dialog(list, FavorBucketDialog.class).listView.getCount() == 2);
        later();
        ListView folders = dialog(list, FavorBucketDialog.class).listView;
        // Picks the second folder. The server must receive its id as value, and the count rises
        // from 3 to 4 once the heart is selected.
        folders.performItemClick(null, 1, folders.getItemIdAtPosition(1));
        idleUntil(favor::isSelected);
        assertEquals("7001", server.last("app/posts/action").param("value"));
        assertEquals("4", ((TextView) favor.findViewById(R.id.favor_view_text)).getText().toString());

        later();
        // Unfavouring needs no dialog. The selection and the count drop back to 3 before any reply
        // arrives, and the request with action unfavor arrives afterwards.
        favor.performClick();
        assertFalse(favor.isSelected());
        assertEquals("3", ((TextView) favor.findViewById(R.id.favor_view_text)).getText().toString());
        idleUntil(() -> "unfavor".equals(server.last("app/posts/action").param("action")));
    }

    @Test
    public void deletingFromTheShareSheetDropsTheRow() {
        FeedActionsTest.login("13800000003");
        CommonDataViewActivity list = open("app/lists/posts?ids=1002,1013", 101, 10);
        // Finds the row of post 1013 among the two and taps its share button as a touch.
        tap(row(list.getPresenter(), b -> ((BaseFeedsBean) b).getId() == 1013).itemView.findViewById(R.id.share_view));
        idleUntil(() -> dialog(list, ShareFeedsDialogFragment.class) != null);
        ShareFeedsDialogFragment sheet = dialog(list, ShareFeedsDialogFragment.class);
        // The sheet's delete action is looked up by its view tag.
        sheet.getView().findViewWithTag("action_delete").performClick();
        assertEquals("删除任务已提交!", ShadowToast.getTextOfLatestToast());
        // The row leaves the list at once, going from two items to one, before the server sees the
        // delete request. That request then carries action delete and the post id as cid.
        assertEquals(1, ListTest.items(list.getPresenter()));
        idleUntil(() -> server.last("app/posts/action") != null);
        assertEquals("delete", server.last("app/posts/action").param("action"));
        assertEquals("1013", server.last("app/posts/action").param("cid"));
    }

    @Test
    public void authorAndTopicLinksOpenTheirPages() {
        CommonDataViewActivity list = open("app/lists/new", 101, 102, 201, 10);
        // Picks the first feed row that belongs to a topic, so that both its author name and its
        // topic label lead somewhere. Its bean is read back from the adapter at the holder's
        // position.
        RecyclerView.ViewHolder said = row(list.getPresenter(), b -> b instanceof BaseFeedsBean && ((BaseFeedsBean) b).getTid() > 0);
        BaseFeedsBean bean = (BaseFeedsBean) list.getPresenter().getAdapter().getItem(said.getAdapterPosition());
        said.itemView.findViewById(R.id.name).performClick();
        // The name opens the profile of the post's uid, and the topic label then opens the topic
        // of its tid; next takes the two intents in that order.
        assertEquals(bean.getUid(), next(list, UserProfileActivity.class).userId);
        said.itemView.findViewById(R.id.topic).performClick();
        assertEquals(bean.getTid(), next(list, TopicActivty.class).topicId);
    }

    @Test
    public void aGridImageOpensTheLargeImages() {
        CommonDataViewActivity list = open("app/lists/posts?ids=1003", 101, 10);
        ViewGroup grid = row(list.getPresenter(), b -> true).itemView.findViewById(R.id.icons);
        // Clicks the second image of the grid. The photo screen must start on that image while
        // still receiving all three images in grid order.
        grid.getChildAt(1).performClick();
        PhotosActivity photos = next(list, PhotosActivity.class);
        assertEquals("http://img.example/said/1003_1.jpg", photos.icon);
        assertEquals(List.of("http://img.example/said/1003_0.jpg", "http://img.example/said/1003_1.jpg", "http://img.example/said/1003_2.jpg"), photos.icons);
    }

    @Test
    public void aVideoPlaysInTheListAndNeedsItsParams() {
        // Blanks the params of post 2002 in the server store before the list loads it, so that row
        // arrives with empty video params.
        server.store().posts.get(2002L).addProperty("params", "");
        CommonDataViewActivity list = open("app/lists/posts?ids=2001,2002", 102, 10);
        View first = row(list.getPresenter(), b -> ((BaseFeedsBean) b).getId() == 2001).itemView;
        // Clicking the first video's container plays it in place. The shared tracker gets a player
        // with the post's URL, and the play overlay hides while the video runs and shows again
        // after stop.
        first.findViewById(R.id.videoContainer).performClick();
        VideoPlayer player = Tracker.getInstance().player;
        assertEquals("http://video.example/v/2001.mp4", player.getUrl());
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, first.findViewById(R.id.videoStartPlay).getVisibility());
        Tracker.getInstance().stop();
        assertEquals(View.VISIBLE, first.findViewById(R.id.videoStartPlay).getVisibility());

        // The second video has empty params, so the click only shows the invalid-params toast and
        // leaves the tracker with no player.
        row(list.getPresenter(), b -> ((BaseFeedsBean) b).getId() == 2002).itemView.findViewById(R.id.videoContainer).performClick();
        assertEquals("无效的视频参数！", ShadowToast.getTextOfLatestToast());
        assertNull(Tracker.getInstance().player);
    }

    @Test
    public void topicAndUserRowsOpenTheirPages() {
        CommonDataViewActivity topics = open("app/lists/topic", 111, 10);
        // A topic row opens the topic screen for the tapped item's id, here 12.
        tap(row(topics.getPresenter(), b -> ((TopicItemBean) b).getId() == 12).itemView);
        assertEquals(12, next(topics, TopicActivty.class).topicId);

        CommonDataViewActivity users = open("app/lists/users", 113, 10);
        View north = row(users.getPresenter(), b -> ((UserBean) b).getId() == 3).itemView;
        // The row for user 3 must show this fixed intro text.
        assertEquals("这是一个相当神秘的用户", ((TextView) north.findViewById(R.id.intro)).getText().toString());
        // later() comes first, because the tap on the topic row a moment ago would otherwise still
        // be inside the click guard.
        later();
        tap(north);
        assertEquals(3, next(users, UserProfileActivity.class).userId);
    }

    @Test
    public void followingARecommendedUserOpensTheirProfile() {
        FeedActionsTest.login("13800000002");
        CommonDataViewActivity list = open("app/lists/recommend", 101, 112, 10);
        // The recommend row holds its own nested RecyclerView of user cards; the first card's
        // button starts with the follow label.
        RecyclerView cards = row(list.getPresenter(), b -> b instanceof UserRecommendBean).itemView.findViewById(R.id.recyclerView);
        TextView button = cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn);
        assertEquals("关注", button.getText().toString());
        // Following switches the label at once. The profile start comes after the reply, hence the
        // wait on peekNextStartedActivity, which looks at the queue without consuming it.
        tap(button);
        assertEquals("查看", button.getText().toString());
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(3, next(list, UserProfileActivity.class).userId);
        assertEquals("3", server.last("app/user/follow").param("uid"));

        // A user already followed only opens the profile.
        server.clearLog();
        // clearLog emptied the request log, so a null server.last after this tap shows that the
        // tap sent no follow request.
        tap(button);
        assertEquals(3, next(list, UserProfileActivity.class).userId);
        assertNull(server.last("app/user/follow"));
    }

    @Test
    public void theHotTopicCardOpensItsLink() {
        // Opens topic 11 directly by its id extra. The hot card exists only after the topic itself
        // has loaded.
        TopicActivty topic = Robolectric.buildActivity(TopicActivty.class, new Intent().putExtra("id", 11L)).setup().get();
        idleUntil(() -> topic.topicItem != null);
        View card = row(topic.getPresenter(), b -> b instanceof TopicHeaderItemHotBean).itemView.findViewById(R.id.card);
        assertEquals("本周热议", ((TextView) card.findViewById(R.id.card_name)).getText().toString());
        card.performClick();
        Intent detail = shadowOf(topic).getNextStartedActivity();
        assertEquals(DetailPagerActivity.class.getName(), detail.getComponent().getClassName());
        // The card opens the detail pager on post 1001. The 0 is the default returned if the extra
        // is missing.
        assertEquals(1001L, detail.getLongExtra("id", 0));
    }
}
