/*
 * Lets the user search subjects and pick one, returning the chosen SubjectItemBean under "data"
 * with RESULT_OK. Both start methods launch it for a result with REQUEST_CODE_SELECT. Each edit in
 * the search box goes to updateKeyword, which trims and de-duplicates the text, toggles the clear
 * button and refreshes the presenter. loadData builds the query URL from keyword. Tapping a
 * subject returns it directly; tapping a create item opens SubjectCreateDialogFragment, whose
 * callback returns the new subject the same way.
 */
package smo.edian.yulu.ui.subject;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.quavatro.core.bean.view.DataViewBean;
import cn.quavatro.dataview.ItemDataViewActivity;

import java.io.Serializable;

import loader.DataLoader;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.subject.SubjectCreateItemBean;
import smo.edian.yulu.module.bean.subject.SubjectItemBean;
import smo.edian.yulu.ui.subject.dialog.SubjectCreateDialogFragment;
import smo.edian.yulu.ui.template.base.CustomRecyclerView;

public class SubjectSelectActivity extends ItemDataViewActivity implements View.OnClickListener, TextWatcher, CustomRecyclerView.ItemClickListener {

    public static final int REQUEST_CODE_SELECT = 6002;

    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, SubjectSelectActivity.class), REQUEST_CODE_SELECT);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
    }

    public static void startFromFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Started through the fragment so the result is delivered to that fragment rather than
        // only its activity.
        fragment.startActivityForResult(new Intent(fragment.getContext(), SubjectSelectActivity.class), REQUEST_CODE_SELECT);
        fragment.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
    }

    /**
     * Last trimmed search text; null until the first update, and loadData treats null as an empty
     * query.
     */
    public String keyword;
    public View clearButton;
    public EditText searchEdit;
    /**
     * Created on the first tap of a create item, reused after that, and released in onDestroy.
     */
    public SubjectCreateDialogFragment createDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_topic;
    }

    @Override
    public void initViews() {
        super.initViews();
        clearButton = findViewById(R.id.id_clear);
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.setHint("输入要查找的专题");
        // Without saved state the field comes back empty after recreation, matching keyword, which
        // also starts out null.
        searchEdit.setSaveEnabled(false);
        // Stays hidden until updateKeyword stores a non-empty keyword.
        clearButton.setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        ((CustomRecyclerView) getPresenter().getRecyclerView()).setOnItemClickListener(this);
    }

    @Override
    public DataViewBean getDataViewBean() {
        return new DataViewBean(
                "search_subject",
                "搜索专题",
                "app/search/subject",
                new int[]{117, 118, 10},
                false,
                true,
                true,
                1,
                false,
                "专题走丢了呢！",
                "到底了，没有更多了～",
                1
        );
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        } else if (v.getId() == R.id.id_clear) {
            // setText("") already fires onTextChanged and updateKeyword(""), so this second call
            // finds the keyword unchanged and returns early.
            searchEdit.setText("");
            updateKeyword("");
        }
    }

    @Override
    public void onDestroy() {
        createDialog = null;
        super.onDestroy();
    }

    @Override
    public void loadData(DataLoader loader, String tag, boolean isFirst, int pageIndex, int pageSize, String childTag) {
        // The keyword is trimmed and URL-encoded, so " a b " becomes "app/search/subject?q=a%20b";
        // a null keyword gives an empty q.
        loader.start("app/search/subject?q=" + (keyword == null ? "" : Uri.encode(keyword.trim())), isFirst, pageIndex, pageSize, childTag);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int position, float x, float y) {
        // Taps that arrive before the presenter or adapter exist, or on a null item, are ignored.
        if (getPresenter() == null || getPresenter().getAdapter() == null) {
            return;
        }
        Serializable object = getPresenter().getAdapter().getItem(position);
        if (object == null) return;
        if (object instanceof SubjectCreateItemBean) {
            if (searchEdit != null) {
                // The keyboard is hidden before the dialog opens so it does not cover it.
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }

            if (createDialog == null) {
                createDialog = new SubjectCreateDialogFragment();
            }
            // The dialog is pre-filled with the create item's name, and onSubjectCreated receives
            // the created subject.
            createDialog.showWithTopic(getSupportFragmentManager(), ((SubjectCreateItemBean) object).getName(), this::onSubjectCreated);
        } else if (object instanceof SubjectItemBean) {
            finishWithResult((SubjectItemBean) object);
        }
    }

    public final void onSubjectCreated(SubjectItemBean bean) {
        finishWithResult(bean);
    }

    /**
     * Finishing with RESULT_OK is the only way this screen returns a subject; the back button
     * leaves the result unset.
     */
    public final void finishWithResult(SubjectItemBean bean) {
        Intent intent = new Intent();
        intent.putExtra("data", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke, and the CharSequence is turned into a String.
        updateKeyword(s + "");
    }


    @Override
    public boolean onLongClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int position, float x, float y) {
        return false;
    }

    private void updateKeyword(String key) {
        if (getPresenter() == null) {
            return;
        }

        // A null key is treated as "" unless keyword is also still null, in which case nothing
        // changes.
        if (key == null && keyword == null) {
            return;
        }

        key = key == null ? "" : key.trim();
        // Trimming makes "abc" and "abc " the same key, so only a real change triggers a refresh.
        if (key.equals(keyword)) {
            return;
        }
        keyword = key;
        clearButton.setVisibility(key.length() > 0 ? View.VISIBLE : View.GONE);
        // The refresh reloads the list, and loadData builds its query from the keyword stored
        // above.
        getPresenter().refresh();
    }

}
