/*
 * Drives the user's own list pages through in-app links and checks both the screens and the fake
 * server's store. The tests cover the favourites page, its folders and the folder edit sheet,
 * favouriting from a post row, browsing history, liked posts and the user's own posts. Each test
 * seeds the store, logs in by phone number and opens a page through the same link handler a tap
 * would use. Store keys such as "2:1002" pair a user id with a post id, and the value in the
 * favourites map is the folder id the favourite sits in.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static smo.edian.yulu.AccountTest.next;
import static smo.edian.yulu.AccountTest.tap;
import static smo.edian.yulu.ListJobsTest.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.db.OperationDatabase;
import app.interaction.PostInteraction;
import app.user.UserManager;
import presenter.ItemDataPresenter;
import router.ClickListeners;
import server.Store;
import smo.edian.yulu.module.bean.common.FavorBucketBean;
import smo.edian.yulu.module.bean.feed.BaseFeedsBean;
import smo.edian.yulu.ui.common.CommonDataViewActivity;
import smo.edian.yulu.ui.detail.DetailPagerActivity;
import smo.edian.yulu.ui.detail.page.BaseDetailFragment;
import smo.edian.yulu.ui.dialog.common.ItemMenuDialogFragment;
import smo.edian.yulu.ui.dialog.favor.FavorBucketDialog;
import smo.edian.yulu.ui.dialog.favor.FavorBucketEditDialog;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;
import smo.edian.yulu.ui.user.favor.UserFavorActivity;
import smo.edian.yulu.ui.user.history.LookHistoryActivity;

/**
 * The user's own lists: favourites and their folders, browsing history, likes and posts.
 */
public class FavouriteTest extends AppTest {

    /** Opens an in-app link from a page, as a tapped link does. */
    private static void open(String link) {
        // A freshly set-up plain activity only serves as the starting context, and null is passed
        // where a view would go, so the page that opens is the one that would be reached from
        // anywhere in the app.
        ClickListeners.getInstance().open(Robolectric.buildActivity(Activity.class).setup().get(), null, link);
    }

    /** The ids of the posts a list shows, once it has loaded. */
    private static List<Long> ids(ItemDataPresenter presenter) {
        // Lists load asynchronously, so the adapter is read only once it holds at least one item;
        // an empty list would make this wait until idleUntil gives up.
        idleUntil(() -> ListTest.items(presenter) > 0);
        // Only the adapter's "data" group is read, so header rows never appear among the ids;
        // order is the list's display order.
        return presenter.getAdapter().getOrCreateGroup("data").stream().map(b -> ((BaseFeedsBean) b).getId()).toList();
    }

    /** 我的收藏 showing the named folder, picked from the title's drop-down. */
    private static UserFavorActivity folder(String name) {
        open("/user/favor");
        UserFavorActivity page = next(UserFavorActivity.class);
        page.titleView.performClick();
        // The title's drop-down is the latest popup window on the application, and its entries are
        // FavorBucketBean items in R.id.listView.
        ListView list = shadowOf(App.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // Folders arrive from the server after the popup opens, so the list must grow past a
        // single entry before it can be searched.
        idleUntil(() -> list.getCount() > 1);
        int at = 0;
        while (!name.equals(((FavorBucketBean) list.getItemAtPosition(at)).getName())) at++;
        ListJobsTest.later();
        list.performItemClick(null, at, at);
        // Picking an entry renames the page title to the folder's name, which confirms the switch
        // before the page is returned.
        assertEquals(name, page.titleView.getText().toString());
        return page;
    }

    /** Taps an item of the folder's [⋯] menu. */
    private static void menu(UserFavorActivity page, String item) {
        tap(page.menuButton);
        // The menu is a dialog fragment that appears after the tap is processed, so its view is
        // looked up only once it exists.
        idleUntil(() -> dialog(page, ItemMenuDialogFragment.class) != null);
        // Menu items are found by their tag, for example "edit" or "delete".
        dialog(page, ItemMenuDialogFragment.class).getView().findViewWithTag(item).performClick();
    }

    private static FavorBucketEditDialog sheet(FragmentActivity activity) {
        // The fragment is added before its views are bound, so the wait also requires nameInput to
        // be set before any field is used.
        idleUntil(() -> dialog(activity, FavorBucketEditDialog.class) != null && dialog(activity, FavorBucketEditDialog.class).nameInput != null);
        return dialog(activity, FavorBucketEditDialog.class);
    }

    @Test
    public void myFavouritesAskForLoginThenListTheFavouritedPosts() {
        // Value 0 is the favourite's folder id for a favourite placed in no created folder; it
        // still lists on the favourites page.
        server.store().favors.put("2:1002", 0L);
        open("/user/favor");
        assertEquals("请登陆后操作!", ShadowToast.getTextOfLatestToast());
        // While logged out the link only shows the toast and starts no activity.
        assertNull(shadowOf(App.getInstance()).getNextStartedActivity());

        FeedActionsTest.login("13800000002");
        open("/user/favor");
        UserFavorActivity page = next(UserFavorActivity.class);
        assertEquals(List.of(1002L), ids(page.getPresenter()));
        // User 2 is the account behind phone 13800000002, and the list request carries that id
        // with view "favor".
        assertEquals("2", server.last("app/lists/user").param("id"));
        assertEquals("favor", server.last("app/lists/user").param("view"));
    }

    @Test
    public void myFavouritesComeBackFromTheSavedStateWhenTheScreenTurns() {
        server.store().favors.put("2:1002", 0L);
        FeedActionsTest.login("13800000002");
        ActivityController<UserFavorActivity> screen = Robolectric.buildActivity(UserFavorActivity.class).setup();
        assertEquals(List.of(1002L), ids(screen.get().getPresenter()));
        // Clearing the log means any reload after recreation would show up as a new
        // "app/lists/user" request.
        server.clearLog();
        screen.recreate();
        ListJobsTest.later();
        assertEquals(List.of(1002L), ids(screen.get().getPresenter()));
        // No request after recreation shows that the ids came back from the saved state rather
        // than from the server.
        assertNull(server.last("app/lists/user"));
    }

    @Test
    public void aFolderIsRenamedAndMadePrivateFromItsMenu() {
        FeedActionsTest.login("13800000001");
        UserFavorActivity page = folder("我的最爱");
        menu(page, "edit");
        FavorBucketEditDialog sheet = sheet(page);
        assertEquals("编辑收藏夹", sheet.titleView.getText().toString());
        assertEquals("我的最爱", sheet.nameInput.getText().toString());
        sheet.nameInput.setText("");
        // Clearing the name must disable the done button; the name is set again before saving.
        assertFalse("an empty name cannot be saved", sheet.doneButton.isEnabled());

        sheet.nameInput.setText("睡前读");
        sheet.statusSwitch.setChecked(false);
        tap(sheet.doneButton);
        idleUntil(() -> "睡前读".equals(page.titleView.getText().toString()));
        // The folder named 我的最爱 is stored under id 7001, so the rename and the switched-off status
        // both reach that store entry.
        assertEquals("睡前读", server.store().buckets.get(7001L).get("name").getAsString());
        assertEquals(0, server.store().buckets.get(7001L).get("status").getAsInt());
    }

    @Test
    public void aFolderCanStillBeSavedAfterALoginPageIsLeft() {
        // The seeded folder belongs to user 2 (field "_uid"), the account that logs in next, so it
        // shows in that user's drop-down.
        server.store().buckets.put(7200L, Store.json("{\"id\":7200,\"_uid\":2,\"name\":\"书单\",\"status\":1,\"param\":\"\"}"));
        FeedActionsTest.login("13800000002");
        UserFavorActivity page = folder("书单");
        menu(page, "edit");
        FavorBucketEditDialog sheet = sheet(page);
        UserManager.getInstance().logout();
        // The logout request carries the token it is sent with; let it go before the next test logs in.
        idleUntil(() -> server.last("common/authorize/logout") != null);
        sheet.nameInput.setText("睡前读");
        tap(sheet.doneButton);
        // With no logged-in user, saving opens the login page instead of sending the edit.
        assertEquals(UserAuthorizeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        tap(sheet.doneButton);
        // A second tap after leaving for the login page must react the same way, so the button is
        // not left dead after the first redirect.
        assertEquals(UserAuthorizeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingAFolderDropsItsFavouritesAndShowsAllAgain() {
        // Folder 7100 belongs to user 3 and holds that user's favourite of post 1003, so deleting
        // the folder should remove both entries.
        server.store().buckets.put(7100L, Store.json("{\"id\":7100,\"_uid\":3,\"name\":\"旅行\",\"status\":1,\"param\":\"\"}"));
        server.store().favors.put("3:1003", 7100L);
        FeedActionsTest.login("13800000003");
        UserFavorActivity page = folder("旅行");
        assertEquals(List.of(1003L), ids(page.getPresenter()));
        menu(page, "delete");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除旅行这个收藏夹及收藏夹的内容?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // The delete action sits on the dialog's negative button; clicking it sends the deletion.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> "收藏夹删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        // After deletion the page falls back to the all-favourites title.
        assertEquals("我的收藏", page.titleView.getText().toString());
        assertFalse(server.store().buckets.containsKey(7100L));
        assertFalse(server.store().favors.containsKey("3:1003"));
    }

    @Test
    public void favouritingIntoANewFolderMadeFromTheFolderChoice() {
        FeedActionsTest.login("13800000005");
        CommonDataViewActivity list = ListJobsTest.open("app/lists/posts?ids=1004", 101, 10);
        View favor = ListJobsTest.row(list.getPresenter(), b -> true).itemView.findViewById(R.id.favor_view);
        favor.performClick();
        // User 5 has no created folders, so the choice lists exactly one entry, the default
        // folder.
        idleUntil(() -> dialog(list, FavorBucketDialog.class) != null && dialog(list, FavorBucketDialog.class).listView.getCount() == 1);
        assertEquals("默认收藏", ((FavorBucketBean) dialog(list, FavorBucketDialog.class).listView.getItemAtPosition(0)).getName());
        // The id_put button of the folder choice opens the edit sheet in create mode.
        tap(dialog(list, FavorBucketDialog.class).getView().findViewById(R.id.id_put));

        FavorBucketEditDialog sheet = sheet(list);
        assertEquals("创建收藏夹", sheet.titleView.getText().toString());
        sheet.nameInput.setText("摘抄");
        tap(sheet.doneButton);
        // The row's favourite view turns selected once the new folder exists and the post has been
        // favourited into it.
        idleUntil(favor::isSelected);
        // The new folder's id is unknown in advance, so it is found as the first store entry owned
        // by user 5; this relies on user 5 owning no other folder.
        long made = server.store().buckets.values().stream().filter(b -> b.get("_uid").getAsLong() == 5).findFirst().get().get("id").getAsLong();
        assertEquals("摘抄", server.store().buckets.get(made).get("name").getAsString());
        // The favourite of post 1004 by user 5 is filed under the folder just made.
        assertEquals(made, server.store().favors.get("5:1004").longValue());
    }

    @Test
    public void unfavouritingAPostFromItsRowLeavesItUnfavourited() {
        server.store().favors.put("3:1004", 0L);
        FeedActionsTest.login("13800000003");
        // Recording the favourite on the phone as well as on the server makes the row start out
        // selected.
        OperationDatabase.getInstance().saveOperationStatus(3, PostInteraction.TYPE_FAVOR, 1004);
        CommonDataViewActivity list = ListJobsTest.open("app/lists/posts?ids=1004", 101, 10);
        View favor = ListJobsTest.row(list.getPresenter(), b -> true).itemView.findViewById(R.id.favor_view);
        idleUntil(favor::isSelected);
        favor.performClick();
        // The click must remove the favourite from the store before the view is checked.
        idleUntil(() -> !server.store().favors.containsKey("3:1004"));
        // Letting 300 ms of real time pass gives any late answer the chance to turn the view back
        // on before the final check.
        long answered = System.currentTimeMillis() + 300;
        idleUntil(() -> System.currentTimeMillis() > answered);
        assertFalse(favor.isSelected());
    }

    @Test
    public void anOpenedPostShowsInTheBrowsingHistory() {
        FeedActionsTest.login("13800000002");
        open("/posts/1005");
        DetailPagerActivity detail = next(DetailPagerActivity.class);
        idleUntil(() -> detail.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BaseDetailFragment));
        ListJobsTest.later(); // a page counts as seen once it has settled for 120 ms
        // The look is written to the phone's database asynchronously, so the history page is
        // opened only once user 2's record of post 1005 exists.
        idleUntil(() -> OperationDatabase.getInstance().hasLookHistory(2, 0, 1005));
        open("/user/look");
        LookHistoryActivity history = next(LookHistoryActivity.class);
        assertEquals(1005L, ids(history.getPresenter()).get(0).longValue());
        // The history page asks the server for posts by id, with the most recent look, 1005,
        // first.
        assertTrue(server.last("app/lists/posts").param("ids").startsWith("1005"));
    }

    @Test
    public void postsILikedListUnderMyLikes() {
        server.store().likes.add("3:1002");
        FeedActionsTest.login("13800000003");
        open("/user/like");
        assertEquals(List.of(1002L), ids(next(CommonDataViewActivity.class).getPresenter()));
        // Liked posts come from the same user list request with view "like".
        assertEquals("like", server.last("app/lists/user").param("view"));
    }

    @Test
    public void myPostsListOnlyMine() {
        FeedActionsTest.login("13800000005");
        open("/user/posts");
        List<Long> ids = ids(next(CommonDataViewActivity.class).getPresenter());
        assertTrue(ids.contains(1005L));
        // Every listed post must have author uid 5, not just contain post 1005.
        assertTrue(ids.stream().allMatch(id -> server.store().posts.get(id).get("uid").getAsLong() == 5));
    }
}
