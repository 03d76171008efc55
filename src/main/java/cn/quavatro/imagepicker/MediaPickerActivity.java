/*
 * Hosts the media picker: album pages in a ViewPager2 tied to a navigator, plus a bottom strip of
 * chosen items when more than one pick is allowed. The config arrives through MemoryCache rather
 * than the Intent. initData reads it, sets up the bottom bar and runs the album query, and onNext
 * puts an all-media album in front of the query's result. Picks arrive through onMediaSelected.
 * Tapping the strip either removes an item or opens MediaPreviewActivity, whose returned page
 * index scrolls the strip. The final list goes back through MemoryCache, where PickContract reads
 * it.
 */
package cn.quavatro.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.support.MemoryCache;
import app.support.ServiceLocator;

import cn.quavatro.core.app.base.BaseActivity;
import cn.quavatro.core.widget.CustomRecyclerView;
import cn.quavatro.core.widget.navigator.NavigatorView;
import cn.quavatro.imagepicker.adapter.MediaPagerFragmentAdapter;
import cn.quavatro.imagepicker.adapter.MediaSelectAdapter;
import cn.quavatro.imagepicker.entity.AlbumEntity;
import cn.quavatro.imagepicker.entity.MediaEntity;
import cn.quavatro.imagepicker.helper.ItemTouchCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;

import service.LoginService;

import io.reactivex.disposables.Disposable;

import loader.AlbumQueryFunction;

import ui.picker.NavigatorBucketAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MediaPickerActivity extends BaseActivity implements MediaSelectListener, Observer<List<AlbumEntity>>, CustomRecyclerView.OnItemClickListener, View.OnClickListener {

    public ViewPager2 viewPager;
    public NavigatorBucketAdapter navigatorAdapter;
    public MediaPagerFragmentAdapter pagerAdapter;
    public MediaSelectAdapter selectAdapter;

    public CustomRecyclerView selectRecycler;
    public TextView doneButton;
    public TextView selectText;
    public View bottomBar;

    public MediaPickerConfig config;

    public Disposable disposable;
    /**
     * Registered in initViews. Its Integer result is passed to scrollSelectTo.
     */
    public ActivityResultLauncher<Collection<? extends MediaEntity>> previewLauncher;

    /**
     * The config is stored in MemoryCache under this class and the config key, so the returned
     * Intent carries no extras.
     */
    public static Intent buildIntent(Context context, final MediaPickerConfig config) {
        MemoryCache.getInstance().put2(MediaPickerActivity.class, "config", config);
        return new Intent(context, MediaPickerActivity.class);
    }

    public static class PickContract extends ActivityResultContract<MediaPickerConfig, ArrayList<MediaEntity>> {

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, MediaPickerConfig input) {
            return buildIntent(context, input);
        }

        /**
         * Returns the selection only for RESULT_OK; a cancel or a failed read gives null. This
         * class's cache entries are cleared in every case, so the next pick starts with an empty
         * cache.
         */
        @Override
        public ArrayList<MediaEntity> parseResult(int resultCode, @Nullable Intent intent) {
            ArrayList<MediaEntity> result = null;
            try {
                if (resultCode == RESULT_OK) {
                    result = MemoryCache.getInstance().take(MediaPickerActivity.class, "data", null);
                }
            } catch (Exception e) {
            }
            MemoryCache.getInstance().clear(MediaPickerActivity.class);
            return result;
        }
    }

    /**
     * The button is enabled only with at least one item, and in full-select mode only with at
     * least max() items. For max 3 with full select, 2 chosen keeps it disabled and 3 enables it.
     * With a max of -3, any count from 1 to 3 enables it.
     */
    public final void updateDoneState() {
        final int selected = selectAdapter.getItemCount();
        doneButton.setText(String.format(getString(R.string.string_select_image_picker_done), selected));
        doneButton.setEnabled(selected > 0 && (!config.isFullSelect() || selected >= config.max()));
        if (selectAdapter.getItemCount() > 0) {
            // Runs only when the strip is non-empty, since a size of 0 would target position -1.
            selectRecycler.postDelayed(() -> smoothScrollSelectTo(selected), 50);
        }
    }

    /**
     * Receives the preview's last page index. The value -1, returned on cancel or when there is no
     * result, leaves the strip where it is.
     */
    public final void scrollSelectTo(Integer position) {
        if (position >= 0) {
            selectRecycler.scrollToPosition(position);
        }
    }

    public final void smoothScrollSelectTo(int size) {
        selectRecycler.smoothScrollToPosition(size - 1);
    }

    @Override
    public void initData() {
        try {
            // Any failure while reading the cache leaves config null, and the check below turns
            // that into a cancel.
            this.config = MemoryCache.getInstance().take(MediaPickerActivity.class, "config", null);
        } catch (Exception ignored) {
        }
        // Cleared right after reading, so a later launch of this screen cannot pick up this
        // config.
        MemoryCache.getInstance().clear(MediaPickerActivity.class);

        if (config != null && config.isValid()) {
            pagerAdapter.setFolderId(config.query());

            // max() is the absolute value, so both -5 and 5 show the bar, while 0 and 1 hide it
            // and mean a single pick.
            if (config.max() > 1) {
                bottomBar.setVisibility(View.VISIBLE);
                // A null preset selection starts the strip empty.
                selectAdapter.setItems(config.selects() == null ? new ArrayList<>() : config.selects());
                selectText.setText(String.format(getString(config.isFullSelect() ?
                        R.string.string_select_image_picker_num : R.string.string_msg_max_picker_num), config.max()));
                updateDoneState();
            } else {
                bottomBar.setVisibility(View.GONE);
            }

            // The Disposable captured in onSubscribe lets onDestroy stop this query if the screen
            // closes before it finishes.
            Observable.just(config.query())
                    .subscribeOn(Schedulers.io())
                    .map(new AlbumQueryFunction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MediaPickerActivity.this);

        } else {
            // Sets RESULT_CANCELED before closing, so PickContract returns null.
            onBackPressed();
        }
    }

    @Override
    public boolean restoreState(Bundle bundle, HashMap<String, Serializable> map) {
        // Stays null if reading fails early, which makes the method return false.
        List<AlbumEntity> data = null;
        try {
            this.config = (MediaPickerConfig) map.get("config");
            data = (List<AlbumEntity>) map.get("buckets");

            selectAdapter.setItems((Collection<MediaEntity>) map.get("selects"));
            navigatorAdapter.setItems(data);
            pagerAdapter.setAlbums(data);
            pagerAdapter.setFolderId((String) map.get("where"));
            // A missing index throws on unboxing, and the catch then skips the config checks
            // below.
            viewPager.setCurrentItem((Integer) map.get("index"), false);

            // An invalid restored config closes the screen without setting a result.
            if (config == null || !config.isValid()) {
                finish();
            } else if (config.max() > 1) {
                bottomBar.setVisibility(View.VISIBLE);
                selectText.setText(String.format(getString(config.isFullSelect() ?
                        R.string.string_select_image_picker_num : R.string.string_msg_max_picker_num), config.max()));
                updateDoneState();
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        // Reports success only when a non-empty album list was read back.
        return data != null && data.size() > 0;
    }

    @Override
    public boolean saveState(Bundle bundle, HashMap<String, Serializable> map) {
        try {
            map.put("config", config);
            // The lists are cast to Serializable. If a list type does not implement it, the cast
            // throws and the method returns false.
            map.put("selects", (Serializable) selectAdapter.getItems());
            map.put("buckets", (Serializable) pagerAdapter.getAlbums());
            map.put("where", pagerAdapter.getFolderId());
            map.put("index", viewPager.getCurrentItem());
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void initViews() {
        this.viewPager = findViewById(R.id.viewpager);
        this.bottomBar = findViewById(R.id.bottom);
        this.doneButton = findViewById(R.id.done);
        this.selectText = findViewById(R.id.selectText);
        this.selectRecycler = findViewById(R.id.recyclerSelect);
        NavigatorView navigatorView = findViewById(R.id.navigator);

        pagerAdapter = new MediaPagerFragmentAdapter(this);
        navigatorAdapter = new NavigatorBucketAdapter();
        selectAdapter = new MediaSelectAdapter();

        selectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectRecycler.setAdapter(selectAdapter);
        selectRecycler.setOnItemClickListener(this);

        // Attaches ItemTouchCallback, built on selectAdapter, to the strip to handle touch
        // gestures.
        new ItemTouchHelper(new ItemTouchCallback(selectAdapter)).attachToRecyclerView(selectRecycler);

        findViewById(R.id.back).setOnClickListener(this);
        doneButton.setOnClickListener(this);

        viewPager.setAdapter(pagerAdapter);
        navigatorView.setAdapter(navigatorAdapter);
        // The navigator follows the pager's pages, and onNext gives both adapters the same album
        // list.
        navigatorView.bindViewPager(viewPager);

        // 注册图片预览的启动对象
        previewLauncher = registerForActivityResult(new MediaPreviewActivity.Contract(), this::scrollSelectTo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_picker_extend;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // While LoginService reports an interception, back and done taps are ignored.
        if (ServiceLocator.get(LoginService.class).isIntercepted()) return;
        int _vid = view.getId();
        if (_vid == R.id.back) {
            onBackPressed();
        } else if (_vid == R.id.done) {
            // The strip's current item list becomes the result.
            finishWithResult(selectAdapter.getItems());
        }
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(@NonNull List<AlbumEntity> datas) {
        // An empty bucket_name falls back to the default all-media title.
        final String bucketName = TextUtils.isEmpty(config.bucket_name()) ? getString(R.string.string_all_media_image) : config.bucket_name();
        AlbumEntity entity;
        if (datas.size() > 0) {
            AlbumEntity fristItem = datas.get(0);
            // The added entry uses id 0 and takes the first album's path and uri as its cover.
            // With no albums it is built from the id and name only.
            entity = new AlbumEntity(0, bucketName, 0, fristItem.getPath(), fristItem.getUri());
        } else {
            entity = new AlbumEntity(0, bucketName);
        }
        // Inserted at index 0, so the all-media entry is the first page and the first navigator
        // item. The list passed in is changed in place.
        datas.add(0, entity);
        pagerAdapter.setAlbums(datas);
        navigatorAdapter.setItems(datas);
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // Clearing the reference here leaves onDestroy nothing to dispose. The error itself is
        // dropped.
        disposable = null;
    }

    @Override
    public void onComplete() {
        disposable = null;
    }

    @Override
    public void onDestroy() {
        // 停止查询任务
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
        super.onDestroy();
    }

    public final void finishWithResult(List<MediaEntity> data) {
        // Stored under this class and the data key, where PickContract reads it on RESULT_OK.
        MemoryCache.getInstance().put2(MediaPickerActivity.class, "data", data);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, RecyclerView.ViewHolder vh, int position, float x, float y) {
        // Ignores taps during an interception and taps on positions past the strip's end.
        if (ServiceLocator.get(LoginService.class).isIntercepted() || position >= selectAdapter.getItemCount()) return;
        MediaEntity media = selectAdapter.getItem(position);
        if (media == null) return;
        if (vh instanceof MediaSelectAdapter.ViewHodler) {
            // A touch inside the item's close view, tested with the tap's x and y, removes that
            // item and refreshes the done button.
            if (ServiceLocator.get(LoginService.class).isTouchInView(((MediaSelectAdapter.ViewHodler) vh).closeView, x, y)) {
                selectAdapter.removeItem(position, true);
                updateDoneState();
                // 非删除事件则是预览图片
            } else if (previewLauncher != null) {
                // The preview reads this index to open on the tapped item, and the launch passes
                // it the whole strip.
                MemoryCache.getInstance().put2(MediaPreviewActivity.class, "index", position);
                previewLauncher.launch(selectAdapter.getItems());
            }
        }
    }

    @Override
    public boolean onLongClick(RecyclerView recyclerView, View itemView, RecyclerView.ViewHolder vh, int position, float x, float y) {
        // Long presses are not consumed.
        return false;
    }

    @Override
    public void onMediaSelected(MediaEntity media) {
        if (media == null) return;
        if (config == null) return;
        // 最大值小于2时为单选模式
        if (config.max() < 2) {
            List<MediaEntity> result = new ArrayList<>();
            result.add(media);
            // In single-pick mode the result returns at once and the bottom bar is never used.
            finishWithResult(result);
        } else {
            // For max 9, the ninth pick is added and a tenth shows the limit toast instead.
            if (selectAdapter.getItemCount() < config.max()) {
                selectAdapter.addItem(media, true);
                updateDoneState();
            } else {
                Toast.makeText(getApplicationContext(), String.format(getString(R.string.string_msg_max_picker_num), config.max()), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
