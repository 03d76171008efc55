/*
 * Full-screen viewer that pages through a list of image strings, shows the current page as "n /
 * total" and downloads the image on the current page. start() packs the selected string and the
 * list into intent extras, and loadIntent() reads them back; shouldContinueCreate() returns its
 * result, so an empty list makes it return false. initData() and restoreState() both fill the
 * adapter and move the pager, so they rely on initViews() having created the pager and adapter
 * first. saveState() and restoreState() carry the list and the current index through the
 * persistent state map, and onNewIntent() swaps the list in place.
 */
package smo.edian.yulu.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.support.ServiceLocator;

import cn.quavatro.core.app.base.BaseActivity;
import cn.quavatro.core.module.download.DownloadService;
import cn.quavatro.core.module.permissions.PermissionsHelper;

import ui.ImagePagerAdapter;

import service.LoginService;
import service.StatusBarService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import download.DownloadTask;

import smo.edian.yulu.R;

public class PhotosActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public String icon;
    public ArrayList<String> icons;

    public TextView numText;
    public TextView downloadButton;
    public ViewPager viewPager;
    public ImagePagerAdapter adapter;

    /**
     * Returns silently on an empty icon or a null context. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity, and only an Activity can override the
     * transition animation.
     */
    public static void start(Context context, String icon, ArrayList<String> icons) {
        if (TextUtils.isEmpty(icon) || context == null) {
            return;
        }
        boolean fromActivity = context instanceof Activity;
        Intent intent = new Intent(context, PhotosActivity.class);
        intent.putExtra("icon", icon);
        intent.putStringArrayListExtra("icons", icons);
        if (!fromActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (fromActivity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photos_view;
    }

    @Override
    public void applyWindowStyle(StatusBarService window) {
        window.setTranslucent(getWindow());
        window.setLightStatusBar(getWindow(), false);
        window.setNavigationBarColor(getWindow(), Color.BLACK);
        window.setLightNavigationBar(getWindow(), false);
    }

    @Override
    public void initViews() {
        numText = findViewById(R.id.num);
        downloadButton = findViewById(R.id.download);
        viewPager = findViewById(R.id.viewPager);

        downloadButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);

        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void finish() {
        // The fade is applied after super.finish() so closing uses the same animation as start().
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void initData() {
        if (adapter != null && viewPager != null) {
            adapter.getItems().addAll(icons);
            adapter.notifyDataSetChanged();
            // indexOf compares with equals. With icons [a, b, c] and icon "b" the pager opens on
            // index 1 and shows "2 / 3". An icon missing from the list gives -1, which falls back
            // to the first page.
            int position = icons.indexOf(icon);
            if (position < 0) {
                position = 0;
            }
            viewPager.setCurrentItem(position, false);
            updatePageNumber();
        }
    }

    @Override
    public boolean shouldContinueCreate(Bundle savedInstanceState) {
        return loadIntent(getIntent());
    }

    @Override
    public boolean saveState(Bundle outState, HashMap<String, Serializable> outPersistentState) {
        // State is saved only when there is at least one item and a pager; otherwise this returns
        // false.
        if (icons != null && icons.size() >= 1 && viewPager != null) {
            outPersistentState.put("icons", icons);
            outPersistentState.put("current", viewPager.getCurrentItem());
            return true;
        }
        return false;
    }

    @Override
    public boolean restoreState(Bundle savedInstanceState, HashMap<String, Serializable> persistentState) {
        if (viewPager == null || adapter == null) {
            return false;
        }
        int current = 0;
        // A failed cast or a missing "current" is swallowed here; unboxing null throws. In that
        // case current stays 0, while icons keeps whatever was assigned before the throw.
        try {
            icons = (ArrayList<String>) persistentState.get("icons");
            current = (Integer) persistentState.get("current");
        } catch (Exception ignored) {
        }
        if (icons != null && icons.size() >= 1) {
            adapter.getItems().addAll(icons);
            adapter.notifyDataSetChanged();
            if (current < 0) {
                current = 0;
            }
            viewPager.setCurrentItem(current, false);
            updatePageNumber();
            return true;
        }
        return false;
    }

    public boolean loadIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        icon = intent.getStringExtra("icon");
        icons = intent.getStringArrayListExtra("icons");
        // A null or empty list returns false, which shouldContinueCreate passes on. A null icon is
        // allowed and simply leads to the first page.
        return icons != null && icons.size() > 0;
    }

    private void downloadIcon(String icon, Boolean granted) {
        // The button is disabled before the download starts, so it takes no further taps while the
        // task runs.
        downloadButton.setEnabled(false);
        DownloadService.download(this, new DownloadTask(2, icon), new ui.DownloadCallback(downloadButton));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
            return;
        }
        // getItem may throw for an index the adapter lacks. icon then stays null and the click
        // does nothing.
        String icon = null;
        try {
            icon = adapter.getItem(viewPager.getCurrentItem());
        } catch (Exception ignored) {
        }
        // Nothing is downloaded while LoginService reports the user as blocked, or when the
        // current item is empty.
        if (ServiceLocator.get(LoginService.class).isBlocked() || downloadButton == null || TextUtils.isEmpty(icon)) {
            return;
        }
        // Older Android versions go through the permission request before downloading
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q onward the download starts directly, without a storage permission
            // request.
            downloadButton.setEnabled(false);
            DownloadService.download(this, new DownloadTask(2, icon), new ui.DownloadCallback(downloadButton));
        } else {
            // The lambda needs an effectively final copy because icon is reassigned above.
            String finalIcon = icon;
            PermissionsHelper.requestStorage(this, (granted) -> downloadIcon(finalIcon, granted));
        }
    }

    private void updatePageNumber() {
        if (numText == null || viewPager == null || adapter == null) {
            return;
        }
        // The +1 turns the zero-based index into a one-based page number: index 0 of 5 items shows
        // "1 / 5".
        numText.setText((viewPager.getCurrentItem() + 1) + " / " + adapter.getCount());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updatePageNumber();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        // The listener is detached and the adapter unset before release(). The fields are then
        // nulled, so any later call to updatePageNumber() returns early.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager.setAdapter(null);
        }
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        viewPager = null;
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The list is cleared before adding so the new intent replaces the pages instead of
        // appending to them. An intent with no list leaves the current pages untouched.
        if (loadIntent(intent) && adapter != null && adapter.getItems() != null && icons != null) {
            adapter.getItems().clear();
            adapter.getItems().addAll(icons);
            adapter.notifyDataSetChanged();
            int position = icons.indexOf(icon);
            if (position < 0) {
                position = 0;
            }
            viewPager.setCurrentItem(position, false);
            updatePageNumber();
        }
    }
}
