/*
 * Keeps the search history in memory, persists it under CACHE_KEY through ConfigCache, and shows
 * it in a ListView added to the search_history container. The adapter is backed by the same
 * histories list, so each change goes through save(), which stores the list, refreshes the adapter
 * and shows the clear footer only when there are entries. Tapping an entry hands its keyword to
 * the SearchCallback, and tapping the footer empties the list.
 */
package presenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.support.ConfigCache;

import contract.SearchCallback;

import smo.edian.yulu.R;

/**
 * 搜索历史(search_history): 最近的关键词在前, 最多保存 MAX_COUNT 条
 */
public class HistoryPresenter implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String CACHE_KEY = "search_history";
    public static final int MAX_COUNT = 10;

    public final SearchCallback callback;
    public final View container;
    public final ListView listView;
    public final TextView clearView;
    public final ArrayList<String> histories;
    public final ArrayAdapter<String> adapter;

    /**
     * The clear footer is added before setAdapter and is not selectable, so its taps reach onClick
     * rather than onItemClick.
     */
    public HistoryPresenter(Activity activity, SearchCallback callback) {
        this.callback = callback;
        container = activity.findViewById(R.id.search_history);
        histories = loadHistories();
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, histories);

        listView = new ListView(activity);
        clearView = (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, listView, false);
        clearView.setText("清空搜索历史");
        clearView.setTextColor(activity.getResources().getColor(R.color.colorTitleTextVariant));
        clearView.setOnClickListener(this);
        listView.addFooterView(clearView, null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ((ViewGroup) container).addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateClearView();
    }

    /**
     * A missing cache entry gives a new empty list, so callers never get null.
     */
    public static ArrayList<String> loadHistories() {
        ArrayList<String> list = ConfigCache.getInstance().getValueOr(CACHE_KEY, null);
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 记录一次搜索, 已有的关键词移到最前
     */
    public void addHistory(String text) {
        // Null and whitespace-only text are ignored. Removing the keyword first stops duplicates:
        // with [a, b], adding "b" gives [b, a]. An eleventh keyword pushes the oldest off the end.
        String keyword = text == null ? "" : text.trim();
        if (keyword.length() < 1) {
            return;
        }
        histories.remove(keyword);
        histories.add(0, keyword);
        while (histories.size() > MAX_COUNT) {
            histories.remove(histories.size() - 1);
        }
        save();
    }

    public void setVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Every change to histories must come through here, or the adapter and the footer fall out of
     * step with the data.
     */
    public final void save() {
        ConfigCache.getInstance().save(CACHE_KEY, histories);
        adapter.notifyDataSetChanged();
        updateClearView();
    }

    public final void updateClearView() {
        clearView.setVisibility(histories.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer sits at position histories.size(), so this range check leaves it out.
        if (position >= 0 && position < histories.size()) {
            callback.onKeywordSelected(histories.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing the list makes save() store an empty list and hide the footer.
        histories.clear();
        save();
    }
}
