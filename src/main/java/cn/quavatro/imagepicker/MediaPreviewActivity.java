/*
 * Pages through a set of media items full-screen under an n/total title, and reports the page the
 * user left on. The Contract puts the items in MemoryCache under this class. initData reads them
 * along with an optional start index and then clears the entries. onBackPressed returns the
 * current page as the index extra, and parseResult turns it into an Integer, or -1 when it is
 * absent.
 */
package cn.quavatro.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.support.MemoryCache;

import cn.quavatro.core.app.base.BaseActivity;
import cn.quavatro.imagepicker.adapter.ImagePreviewAdapter;
import cn.quavatro.imagepicker.entity.MediaEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MediaPreviewActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public TextView titleText;
    public ViewPager viewPager;

    public ImagePreviewAdapter adapter;

    public static class Contract extends ActivityResultContract<Collection<? extends MediaEntity>, Integer> {

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Collection<? extends MediaEntity> input) {
            MemoryCache.getInstance().put2(MediaPreviewActivity.class, "data", input);
            return new Intent(context, MediaPreviewActivity.class);
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            // -1 stands for a cancel, a missing Intent or a missing extra, so callers must skip
            // negative values.
            final int index = (resultCode == RESULT_OK && intent != null) ? intent.getIntExtra("index", -1) : -1;
            MemoryCache.getInstance().clear(MediaPreviewActivity.class);
            return index;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_media_preview;
    }

    @Override
    public void initData() {
        int index = -1;
        try {
            // The caller puts the start index here before launching. It defaults to -1 when
            // absent, which leaves the first page shown.
            index = MemoryCache.getInstance().take(MediaPreviewActivity.class, "index", -1);
            Collection<MediaEntity> data = MemoryCache.getInstance().take(MediaPreviewActivity.class, "data", null);
            if (data != null) {
                // Items are copied into the adapter list created in initViews, before the pager is
                // given the adapter.
                adapter.getItems().addAll((Collection) data);
            }
        } catch (Exception ignored) {
        }

        // With nothing to show, the screen closes without setting a result, so the Contract
        // returns -1.
        if (adapter.getCount() < 1) {
            finish();
            return;
        }

        viewPager.setAdapter(adapter);
        if (index >= 0) {
            viewPager.setCurrentItem(index, false);
        }
        // Titles count from 1, so index 2 of 5 items reads 3/5.
        titleText.setText((viewPager.getCurrentItem() + 1) + "/" + adapter.getCount());
        MemoryCache.getInstance().clear(MediaPreviewActivity.class);
    }

    @Override
    public void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        this.titleText = findViewById(R.id.title);
        this.viewPager = findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        adapter = new ImagePreviewAdapter(new ArrayList<>());
    }

    @Override
    public void onBackPressed() {
        if (viewPager != null) {
            Intent intent = new Intent();
            // A non-null pager makes back report its current page with RESULT_OK.
            intent.putExtra("index", viewPager.getCurrentItem());
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in initViews.
        viewPager.removeOnPageChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean saveState(Bundle bundle, HashMap<String, Serializable> map) {
        // The items are cast to Serializable, which throws if the adapter's list type does not
        // implement it.
        map.put("index", viewPager.getCurrentItem());
        map.put("data", (Serializable) adapter.getItems());
        return adapter.getCount() > 0;
    }

    @Override
    public boolean restoreState(Bundle bundle, HashMap<String, Serializable> map) {
        try {
            adapter.getItems().clear();
            // A missing data entry throws here, and the catch returns false.
            adapter.getItems().addAll((Collection) map.get("data"));
            adapter.notifyDataSetChanged();
            if (adapter.getCount() < 1) {
                finish();
                return false;
            }
            int index = (Integer) map.get("index");
            if (index >= 0) {
                // A negative saved index leaves the first page shown and the title unchanged.
                viewPager.setCurrentItem(index);
                titleText.setText((viewPager.getCurrentItem() + 1) + "/" + adapter.getCount());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (titleText != null) {
            // The title follows the page, so position 0 of 4 shows 1/4.
            titleText.setText((position + 1) + "/" + adapter.getCount());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
