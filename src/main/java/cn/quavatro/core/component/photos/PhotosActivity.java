/*
 * Pages through a list of image URLs full screen, with a "position / count" counter and a button
 * to download the current page. launch passes the starting URL and the list as extras. readIntent
 * copies them into currentIcon and icons, and initData fills the ImagePagerAdapter and jumps to
 * the index of currentIcon. onNewIntent replaces the list in the same way. The list and the page
 * index are saved into the state extras so that onRestoreState can refill the pager.
 */
package cn.quavatro.core.component.photos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.support.ServiceLocator;

import smo.edian.yulu.R;
import cn.quavatro.core.app.base.BaseActivity;
import cn.quavatro.core.module.download.DownloadService;
import cn.quavatro.core.module.permissions.PermissionsHelper;

import service.LoginService;
import service.StatusBarService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import download.DownloadTask;

import ui.DownloadCallback;
import ui.ImagePagerAdapter;

public class PhotosActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public TextView numberText,downloadButton;
    public ViewPager pager;
    public ArrayList<String> icons;
    public ImagePagerAdapter adapter;
    /**
     * The URL to open on; if it is not in icons, the pager starts at page 0.
     */
    public String currentIcon;

    /**
     * Nothing is started for an empty current URL. The list is not checked here, but readIntent
     * rejects a missing or empty one.
     */
    public static void launch(@NonNull Context context,  @NonNull String current, @NonNull ArrayList<String> links){
        if(TextUtils.isEmpty(current) || context == null){
            return;
        }
        boolean isActivity = context instanceof Activity;
        Intent intent = new Intent(context, PhotosActivity.class);
        intent.putExtra("icon", current);
        intent.putStringArrayListExtra("icons", links);
        if(!isActivity){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if(isActivity){
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }else{
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photos_view;
    }

    @Override
    public void applyWindowStyle(StatusBarService statusBarService) {
        statusBarService.makeTransparent(getWindow());
        statusBarService.setDark(getWindow(), false);
        statusBarService.setColor(getWindow(), Color.BLACK);
        statusBarService.setNavLight(getWindow(), false);
    }

    @Override
    public void initViews() {
        numberText = findViewById(R.id.num);
        downloadButton = findViewById(R.id.download);
        pager = findViewById(R.id.viewPager);
        downloadButton.setOnClickListener(this);
        pager.addOnPageChangeListener(this);
        adapter = new ImagePagerAdapter();
        pager.setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public boolean onSaveState(Bundle outState, HashMap<String, Serializable> extras) {
        // Returns false and saves nothing when there is no list or pager; otherwise it stores the
        // list and the zero-based page index.
        if(icons == null
                || icons.size() < 1
                || pager == null){
            return false;
        }
        extras.put("icons", icons);
        extras.put("current", pager.getCurrentItem());
        return true;
    }

    @Override
    public boolean onRestoreState(Bundle savedInstanceState, HashMap<String, Serializable> extras) {
        if(pager == null
                || adapter == null){
            return false;
        }
        int current = 0;
        // A missing index makes unboxing null throw, and current stays 0; a failed cast on the
        // list leaves icons as it was.
        try{
            icons = (ArrayList<String>) extras.get("icons");
            current = (Integer) extras.get("current");
        }catch (Exception ignore){
        }
        if(icons == null || icons.size() < 1){
            return false;
        }
        adapter.getItems().addAll(icons);
        adapter.notifyDataSetChanged();
        if(current < 0){
            current = 0;
        }
        pager.setCurrentItem(current, false);
        updateCounter();
        return true;
    }

    @Override
    public boolean shouldContinueCreate(Bundle savedInstanceState) {
        return readIntent(getIntent());
    }

    @Override
    public void initData() {
        if(adapter == null
                || pager == null){
            return;
        }
        adapter.getItems().addAll(icons);
        adapter.notifyDataSetChanged();
        // indexOf gives -1 when the starting URL is not in the list, so icon "c" with icons [a, b]
        // opens page 0.
        int index = icons.indexOf(currentIcon);
        if(index < 0){
            index = 0;
        }
        // Passing false jumps straight to the page without a scrolling animation.
        pager.setCurrentItem(index,false);
        updateCounter();
    }

    public final void download(String icon, Boolean allow){
        // The button is disabled before the task starts, and the button is handed to
        // DownloadCallback.
        downloadButton.setEnabled(false);
        DownloadService.start(PhotosActivity.this,
                new DownloadTask(2, icon),
                new DownloadCallback(downloadButton));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.back){
            finish();
            return;
        }
        String current = null;
        // Any exception here, such as a null adapter after onDestroy, leaves current null, and the
        // empty check below ends the click.
        try{
            current = adapter.getItem(pager.getCurrentItem());
        }catch (Exception ignore){
        }
        if(ServiceLocator.get(LoginService.class).isLogin()){
            return;
        }
        if(downloadButton == null
        || TextUtils.isEmpty(current)){
            return;
        }
        // The URL is captured when the click happens, so the download targets that page even if
        // the user swipes away before permission is answered.
        String finalCurrent = current;
        PermissionsHelper.requestStorage(this,
                allow -> download(finalCurrent, allow));
    }

    @Override
    public void onDestroy() {
        // The listener and adapter are detached and the adapter is released before the fields are
        // nulled; updateCounter and onClick rely on those nulls.
        if(pager != null){
            pager.removeOnPageChangeListener(this);
            pager.setAdapter(null);
        }
        if(adapter != null)
            adapter.release();
        adapter = null;
        pager = null;
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the new intent has no list, the pager keeps showing the old items. Otherwise the
        // adapter's list is cleared first, so the new pages replace the old ones instead of being
        // appended to them.
        if(!readIntent(intent)){
            return;
        }
        if(adapter == null
                || adapter.getItems() == null
                || icons == null){
            return;
        }
        adapter.getItems().clear();
        adapter.getItems().addAll(icons);
        adapter.notifyDataSetChanged();
        int index = icons.indexOf(currentIcon);
        if(index < 0){
            index = 0;
        }
        pager.setCurrentItem(index,false);
        updateCounter();
    }

    public boolean readIntent(Intent intent){
        if(intent == null){
            return false;
        }
        // The fields are overwritten even when false is returned; true only means the list is
        // non-empty, and currentIcon may still be null.
        currentIcon = intent.getStringExtra("icon");
        icons = intent.getStringArrayListExtra("icons");
        return !(icons == null || icons.size() <= 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateCounter();
    }

    /**
     * Shows a 1-based position, so the first of 5 pages reads "1 / 5". Returns quietly before
     * initViews or after onDestroy, when the views or adapter are null.
     */
    public final void updateCounter(){
        if(numberText == null
        || pager == null
        || adapter == null){
            return;
        }
        numberText.setText((pager.getCurrentItem() + 1) + " / " + adapter.getCount());
    }
}
