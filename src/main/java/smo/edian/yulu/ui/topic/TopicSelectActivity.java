/*
 * Lets the user search topics and pick one, which is returned to the caller as the "data" extra
 * with RESULT_OK. Each text change calls searchTopics. It keeps the trimmed keyword in lastKeyword
 * and reloads the presenter only when the keyword changes, and loadData builds the request from
 * that keyword. Tapping a TopicItemBean row returns it at once. A TopicCreateItemBean row hides
 * the keyboard and opens TopicCreateDialogFragment, and the topic it creates is returned the same
 * way. Callers start the screen through the two static helpers, which use REQUEST_CODE and a fade
 * animation.
 */
package smo.edian.yulu.ui.topic;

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

import java.io.Serializable;

import loader.DataLoader;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.topic.TopicCreateItemBean;
import smo.edian.yulu.module.bean.topic.TopicItemBean;
import smo.edian.yulu.ui.template.base.BaseDataViewActivity;
import smo.edian.yulu.ui.topic.dialog.TopicCreateDialogFragment;

/**
 * 主题选择
 */
public class TopicSelectActivity extends BaseDataViewActivity implements View.OnClickListener, TextWatcher {

    /**
     * Both starters use this code, so callers match it in onActivityResult.
     */
    public static final int REQUEST_CODE=6001;

    public EditText searchEdit;
    public View clearButton;
    /**
     * Null until the first search; afterwards it always holds a trimmed keyword.
     */
    public String lastKeyword;
    public TopicCreateDialogFragment createDialog;

    public static void startFromFragment(Fragment fragment){
        if (fragment==null){
            return;
        }
        fragment.startActivityForResult(new Intent(fragment.getContext(),TopicSelectActivity.class),REQUEST_CODE);
        fragment.getActivity().overridePendingTransition(R.anim.fade_in,R.anim.fade_in);
    }

    public static void startFromActivity(Activity activity){
        if (activity==null){
            return;
        }
        activity.startActivityForResult(new Intent(activity,TopicSelectActivity.class),REQUEST_CODE);
        activity.overridePendingTransition(R.anim.fade_in,R.anim.fade_in);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_topic;
    }

    @Override
    public void initViews() {
        super.initViews();
        clearButton=findViewById(R.id.id_clear);
        searchEdit=(EditText)findViewById(R.id.search_edit);
        // The field's text is not restored from saved view state, so a recreated screen starts
        // empty.
        searchEdit.setSaveEnabled(false);
        clearButton.setVisibility(View.GONE);

        findViewById(R.id.back).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
    }

    @Override
    public DataViewBean getDataViewBean() {
        return new DataViewBean("topic",
                "主题选择",
                "app/search/topic",
                new int[]{111,116,10},
                false,
                true,
                false,
                1,
                false,
                "主题走丢了呢!",
                "到底了,没有更多了",
                60);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_clear:
                // setText("") already runs onTextChanged with "", so the explicit call that
                // follows returns early on the equal keyword.
                searchEdit.setText("");
                searchTopics("");
                break;
            case R.id.back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        searchTopics(""+charSequence);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Returns early when there is no presenter or when the trimmed keyword matches the last one.
     * Example: typing "cat " after "cat" gives no reload. A null keyword counts as "" unless no
     * search has happened yet.
     */
    public final void searchTopics(String keyword) {
        if (getPresenter()==null){
            return;
        }
        if (keyword==null && lastKeyword==null){
            return;
        }
        keyword=keyword==null?"":keyword.trim();
        if (keyword.equals(lastKeyword)){
            return;
        }
        lastKeyword=keyword;
        clearButton.setVisibility(keyword.length()>0?View.VISIBLE:View.GONE);
        getPresenter().reload();
    }

    @Override
    public void loadData(DataLoader loader, String path, boolean reset, int skip, int limit, String seek) {
        // The keyword is URL-encoded, so "a b" is sent as "a%20b". The path argument is not used.
        loader.start("app/search/topic?q=" + (lastKeyword == null ? "" : Uri.encode(lastKeyword.trim())), reset, skip, limit, seek);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int position, float downX, float downY) {
        if (getPresenter()==null || getPresenter().getAdapter()==null){
            return;
        }
        // A position with no item ends the click without any action.
        Serializable o=getPresenter().getAdapter().getItem(position);
        if (o==null){
            return;
        }
        if (o instanceof TopicCreateItemBean){
            if (searchEdit!=null){
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(),0);
            }
            // The dialog object is reused for later clicks and dropped in onDestroy.
            if (createDialog==null){
                createDialog=new TopicCreateDialogFragment();
            }
            // The row's name is handed to the dialog, and a created topic comes back through
            // onTopicCreated.
            createDialog.showDialog(getSupportFragmentManager(), ((TopicCreateItemBean) o).getName(), this::onTopicCreated);
        }else if (o instanceof TopicItemBean){
            finishWithTopic((TopicItemBean) o);
        }
    }

    @Override
    public boolean onLongClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int position, float downX, float downY) {
        // Returning false means a long press is never consumed here.
        return false;
    }

    public final void onTopicCreated(TopicItemBean topic) {
        finishWithTopic(topic);
    }

    public final void finishWithTopic(TopicItemBean topic) {
        Intent data=new Intent();
        data.putExtra("data",topic);
        setResult(RESULT_OK,data);
        finish();
    }

    @Override
    public void onDestroy() {
        createDialog=null;
        super.onDestroy();
    }
}
