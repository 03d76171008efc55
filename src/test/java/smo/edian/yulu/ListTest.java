/*
 * Opens server-defined list screens and checks paging, refresh, and the status page shown when a
 * list is empty or its request fails. open builds the screen with a fixed set of cell codes and a
 * caller-chosen empty text. items and statusText read its state, and ListJobsTest, PickerTest and
 * PublishTest reuse items.
 */
package smo.edian.yulu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.quavatro.core.bean.view.DataViewBean;
import presenter.ItemDataPresenter;
import smo.edian.yulu.ui.common.CommonDataViewActivity;

/**
 * Server-defined lists (data views): paging, refresh, empty and error pages.
 */
public class ListTest extends AppTest {

    static CommonDataViewActivity open(String path, String empty) {
        DataViewBean view = new DataViewBean("test", "列表", path, new int[]{101, 102, 201, 10},
                true, true, false, 1, false, empty, "我是有底线的...", 0);
        Intent intent = new Intent(App.getInstance(), CommonDataViewActivity.class).putExtra("data", view);
        return Robolectric.buildActivity(CommonDataViewActivity.class, intent).setup().get();
    }

    static int items(ItemDataPresenter presenter) {
        // Counts only the data group, so header rows never add to the total.
        return presenter.getAdapter().getOrCreateGroup("data").size();
    }

    static String statusText(CommonDataViewActivity activity) {
        ViewGroup layout = activity.findViewById(R.id.statusRefreshLayout);
        // Takes the layout's last child as the status page. When visible, the page shows its
        // message in its third child; when hidden, because the list has content, this returns
        // null.
        ViewGroup page = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
        return page.getVisibility() == View.VISIBLE ? ((TextView) page.getChildAt(2)).getText().toString() : null;
    }

    @Test
    public void listPagesRefreshesAndShowsEmptyAndErrorPages() {
        CommonDataViewActivity list = open("app/lists/new", "暂无内容");
        ItemDataPresenter presenter = list.getPresenter();
        idleUntil(() -> items(presenter) == 10);
        // Each page holds ten items: one load-more makes twenty, and a refresh brings the count
        // back to ten.
        presenter.loadMore();
        idleUntil(() -> items(presenter) == 20);
        // Page numbers in the request are zero-based, so the second page is requested as page 1.
        assertEquals("page 2 asks for page 1 after the last id", "1", server.last("app/lists/new").param("page"));
        presenter.refresh();
        idleUntil(() -> items(presenter) == 10);

        // A search with no match shows the configured empty text, while an unknown path shows the
        // connection-failed text instead.
        CommonDataViewActivity empty = open("app/search/posts?q=没有这样的内容", "暂无内容");
        idleUntil(() -> "暂无内容".equals(statusText(empty)));

        CommonDataViewActivity error = open("app/lists/missing", "暂无内容");
        idleUntil(() -> "连接服务器失败!".equals(statusText(error)));
    }

    @Test
    public void eachPullToRefreshOfAListThatReadsItsCacheFirstAsksTheServer() {
        // Same view as open, except that the last argument is 3600 instead of 0.
        DataViewBean view = new DataViewBean("test", "列表", "app/lists/new", new int[]{101, 102, 201, 10},
                true, true, false, 1, false, "暂无内容", "我是有底线的...", 3600);
        Intent intent = new Intent(App.getInstance(), CommonDataViewActivity.class).putExtra("data", view);
        ItemDataPresenter presenter = Robolectric.buildActivity(CommonDataViewActivity.class, intent).setup().get().getPresenter();
        idleUntil(() -> items(presenter) == 10);
        // Two pulls in a row. Clearing the log before each one means only a request made by that
        // refresh satisfies the wait. Waiting for loading to end keeps the second refresh from
        // starting on top of the first.
        for (int pull = 0; pull < 2; pull++) {
            server.clearLog();
            presenter.refresh();
            idleUntil(() -> server.last("app/lists/new") != null && !presenter.getDataView().isLoading());
        }
    }
}
