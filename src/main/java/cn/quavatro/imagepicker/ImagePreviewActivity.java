/*
 * Pages through the media list passed in the "data" extra in a ViewPager. Each page has a checkbox
 * that removes the item from, or adds it back to, the selection. The back button and the non-empty
 * submit text both return RESULT_OK with the edited list. The finish flag tells
 * ImagePickerActivity whether to submit right away.
 */
package cn.quavatro.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavatro.core.app.base.BaseActivity;
import cn.quavatro.imagepicker.adapter.ImagePreviewAdapter;
import cn.quavatro.imagepicker.entity.ImageEntity;
import cn.quavatro.imagepicker.entity.MediaEntity;

import app.support.ServiceLocator;

import service.LoginService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ImagePreviewActivity extends BaseActivity implements CheckBox.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * ImagePickerActivity checks this code to recognize the preview's result.
     */
    public static final int REQUEST_CODE_PREVIEW = 6022;
    public CheckBox selectCheckBox;
    public ImagePreviewAdapter adapter;
    public TextView submitView, titleView;
    public ArrayList<MediaEntity> selectedItems = new ArrayList<>();

    public static void start(Activity activity, ArrayList<MediaEntity> photos) {
        startWithIndex(activity,photos,0);
    }


    /**
     * Launches nothing for a null or empty list. The index chooses the starting page.
     */
    public static void startWithIndex(Activity activity, ArrayList<MediaEntity> photos, int index) {
        if (null == activity || null == photos || photos.size() < 1) {
            return;
        }
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("data", photos);
        activity.startActivityForResult(intent,REQUEST_CODE_PREVIEW);
        // Fade transition on open, matched by the same transition in finish.
        activity.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public boolean shouldContinueCreate(Bundle savedInstanceState) {
        try {
            selectedItems = (ArrayList<MediaEntity>)getIntent().getSerializableExtra("data");
        }catch (Exception e){}
        // If the cast throws, selectedItems keeps its initial empty list, so the size check fails
        // and creation does not continue.
        return null != selectedItems && selectedItems.size() > 0;
    }

    @Override
    public void initViews() {
        int index = getIntent().getIntExtra("index", 0);
        adapter = new ImagePreviewAdapter(selectedItems);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // 顶栏文字
        submitView = (TextView)findViewById(R.id.submit);
        // 选择按钮
        selectCheckBox = (CheckBox)findViewById(R.id.select);
        selectCheckBox.setOnCheckedChangeListener(this);

        // 标题
        titleView = (TextView)findViewById(R.id.title);
        // Removing the listener before adding it keeps it from being registered twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);

        // Called by hand because ViewPager dispatches no page change for the page already current,
        // such as index 0. The title, checkbox and count would stay unset otherwise.
        onPageSelected(index);

        // 事件
        submitView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    public void setResultData(boolean finish){
        Intent intent = new Intent();
        // Finish is true only when something remains selected, so unchecking every page and
        // submitting returns without submitting.
        intent.putExtra("finish",(finish && selectedItems != null && selectedItems.size() > 0));
        intent.putExtra("data",selectedItems);
        setResult(RESULT_OK,intent);
    }
    @Override
    public void onBackPressed() {
        // Back returns the edited selection with finish false, so the picker updates its selection
        // but stays open.
        setResultData(false);
        super.onBackPressed();
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(null != selectedItems && null != adapter){
            ImageEntity entity = adapter.getItem(((ViewPager) findViewById(R.id.viewPager)).getCurrentItem());
            // Returns early when the list already matches the checkbox, which is the case when
            // onPageSelected sets the box itself.
            if(null == entity || isChecked == selectedItems.contains(entity)){
                return;
            }
            if(isChecked){
                selectedItems.add(entity);
            }else{
                selectedItems.remove(entity);
            }
            // The count is shown against the number of pages, for example 2 of 3 pages gives "完成
            // (2/3)". The text is empty when nothing is selected.
            submitView.setText(selectedItems.size() > 0 ? "完成 (" + selectedItems.size() + "/" + adapter.getCount() + ")" : "");
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        titleView.setText((position + 1) + " / " + adapter.getCount());
        // setChecked fires onCheckedChanged, which exits at once because the state already matches
        // the list.
        selectCheckBox.setChecked(selectedItems.contains(adapter.getItem(position)));
        submitView.setText(selectedItems.size() > 0 ? "完成 (" + selectedItems.size() + "/" + adapter.getCount() + ")" : "");
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // The login service may block the action before any handling.
        if(ServiceLocator.get(LoginService.class).interceptAction()){
            return;
        }
        int id = v.getId();
        if(id == R.id.back){
            onBackPressed();
        }else if(v instanceof TextView && !TextUtils.isEmpty(((TextView)v).getText().toString())) {
            setResultData(true);
            finish();
        }
    }

    @Override
    public boolean onRestoreState(Bundle savedInstanceState, HashMap<String, Serializable> persistentState) {
        return false;
    }

    @Override
    public boolean onSaveState(Bundle outState, HashMap<String, Serializable> outPersistentState) {
        return false;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onDestroy() {
        if(adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the same fade transition when leaving as was used on opening.
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }
}
