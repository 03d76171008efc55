/*
 * Shows suggestions in a ListView in search_suggest while the search box changes: the typed
 * keyword first, then each saved history keyword that contains it. It watches the same search_edit
 * field as the search bar, reads history through HistoryPresenter.loadHistories on every change,
 * and hands a tapped suggestion to the SearchCallback. showResult builds a search request path,
 * puts a SingleDataViewFragment with a DataViewBean into search_result, hides the suggestions and
 * shows the results.
 */
package presenter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import cn.quavatro.core.bean.view.DataViewBean;

import contract.SearchCallback;

import smo.edian.yulu.R;
import smo.edian.yulu.ui.template.SingleDataViewFragment;

/**
 * 搜索联想(search_suggest): 输入的关键词及包含它的历史关键词; 搜索结果页放在 search_result 中
 */
public class SuggestPresenter implements TextWatcher, AdapterView.OnItemClickListener {

    public final SearchCallback callback;
    public final View container;
    public final View resultView;
    public final ArrayList<String> suggests = new ArrayList<>();
    public final ArrayAdapter<String> adapter;

    public SuggestPresenter(Activity activity, SearchCallback callback) {
        this.callback = callback;
        container = activity.findViewById(R.id.search_suggest);
        resultView = activity.findViewById(R.id.search_result);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, suggests);

        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ((ViewGroup) container).addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((EditText) activity.findViewById(R.id.search_edit)).addTextChangedListener(this);
    }

    public void setVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示关键词的搜索结果
     *
     * @param params 附加的请求参数(如 a=1&b=2), 可为空
     */
    public void showResult(FragmentManager fm, String text, String params) {
        // The keyword is URL-encoded and params is added after "&" when present: text "a b" with
        // params "x=1" gives "app/search/posts?q=a%20b&x=1".
        String path = "app/search/posts?q=" + Uri.encode(text) + (TextUtils.isEmpty(params) ? "" : "&" + params);
        DataViewBean bean = new DataViewBean("search",
                "搜索",
                path,
                new int[]{102, 101, 20, 10},
                true,
                true,
                true,
                1,
                false,
                "没有找到相关的动态",
                "到底了,没有更多了",
                0);
        Bundle args = new Bundle();
        args.putSerializable("data", bean);
        Fragment fragment = new SingleDataViewFragment();
        fragment.setArguments(args);
        // commitAllowingStateLoss also commits after the activity state has been saved; that
        // transaction may then be lost if the activity is recreated.
        fm.beginTransaction().replace(R.id.search_result, fragment).commitAllowingStateLoss();
        // Suggestions hide and results show in the same call, so only one of the two panels is
        // visible.
        setVisible(false);
        resultView.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With keyword "cat" and history [cats, cat, dog], suggests becomes [cat, cats]: the exact
        // match is not repeated and dog does not contain the keyword. Blank text leaves the list
        // empty.
        String keyword = s.toString().trim();
        suggests.clear();
        if (keyword.length() > 0) {
            suggests.add(keyword);
            for (String history : HistoryPresenter.loadHistories()) {
                if (!history.equals(keyword) && history.contains(keyword)) {
                    suggests.add(history);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps the position inside the suggestion list before reading from it.
        if (position >= 0 && position < suggests.size()) {
            callback.onKeywordSelected(suggests.get(position));
        }
    }
}
