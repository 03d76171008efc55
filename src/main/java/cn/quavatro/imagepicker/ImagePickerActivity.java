/*
 * Shows the device's media in a three-column grid, lets the user pick items up to a maximum,
 * switch albums from a popup, and preview the picks before returning them. Callers pass the
 * options through the static pendingOptions field. The start methods set it, and
 * shouldContinueCreate takes it and clears it. loadData and the reload event call loadMedia.
 * loadMedia asks MediaPresenter for the album list and the first page. Results come back through
 * the DataLoadListener callbacks, and the load-more helper asks for further pages. submitSelection
 * hands the picks to the configured callback, if there is one, and also returns them in the result
 * intent.
 */
package cn.quavatro.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.quavatro.core.app.base.BaseActivity;
import cn.quavatro.core.helper.LoadmodeHelper;
import cn.quavatro.core.widget.CustomRecyclerView;
import cn.quavatro.imagepicker.adapter.MediaPickerAdapter;
import cn.quavatro.imagepicker.entity.AlbumEntity;
import cn.quavatro.imagepicker.entity.MediaEntity;

import app.support.ServiceLocator;

import service.LoginService;

import app.util.DensityUtils;

import app.AppContext;

import loader.DataLoadListener;

import status.StatusEntry;
import status.StatusHost;

import status.StatusArgs;

import presenter.MediaPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ImagePickerActivity extends BaseActivity implements CustomRecyclerView.OnItemClickListener, View.OnClickListener, LoadmodeHelper.OnLoadListener, DataLoadListener, StatusHost.EventListener {

    /**
     * Request code used when the caller gives no callback, so the picks come back through the
     * caller's own onActivityResult.
     */
    public static final int REQUEST_CODE = 6021;

    /**
     * Starts at 0, which is the id of the leading entry that onExtendLoaded inserts into buckets.
     * The first selectBucket(0) therefore only sets the title and does not start a second load.
     */
    public int bucketId = 0;
    public CustomRecyclerView gridView;
    public MediaPickerAdapter adapter;
    public ImagePicker.CallbackConfig options;
    public StatusHost statusLayout;
    public TextView titleView, submitView,previewView;
    public ImageView moreView;
    public final MediaPresenter mediaPresenter = new MediaPresenter(this);
    public final LoadmodeHelper loadmodeHelper = new LoadmodeHelper(DensityUtils.dp2px(500.f),this);
    /**
     * Rebuilt on each album load, and index 0 is always the synthetic entry with id 0.
     */
    public final List<AlbumEntity> buckets = new ArrayList<>();

    /**
     * Static handoff slot, because the options object travels here instead of through the Intent.
     * The new instance reads it and clears it in shouldContinueCreate.
     */
    public static ImagePicker.CallbackConfig pendingOptions;

    public static boolean startFromActivity(Activity activity, ImagePicker.CallbackConfig options) {
        // Returns false and launches nothing for a null activity or for null or invalid options.
        if (null == activity || options == null || !options.isValid()) {
            return false;
        } else {
            try {
                pendingOptions = options;
                // With no callback, the selection can only reach the caller through setResult, so
                // the picker is started for a result.
                if (options.getCallback() == null) {
                    activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), REQUEST_CODE);
                } else {
                    activity.startActivity(new Intent(activity, ImagePickerActivity.class));
                }
            } catch (Exception e) {
                // Cleared when launching throws, so a later instance cannot pick up options meant
                // for this launch.
                pendingOptions = null;
            }

            return true;
        }
    }

    /**
     * Requires a callback, because a plain Context cannot receive an activity result.
     */
    public static boolean startFromContext(Context context, ImagePicker.CallbackConfig options) {
        // Context 没有回调
        if (null != context && options != null && options.isValid() && options.getCallback() != null) {
            // 作为对 activity 的支持
            if (context instanceof Activity) {
                return startFromActivity((Activity) context, options);
            }

            try {
                pendingOptions = options;
                Intent intent = new Intent(context, ImagePickerActivity.class);
                // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                pendingOptions = null;
            }

            return true;
        }
        return false;
    }

    public static boolean startFromFragment(Fragment fragment, ImagePicker.CallbackConfig options) {
        if (null == fragment || options == null || !options.isValid()) {
            return false;
        } else {
            try {
                pendingOptions = options;
                if (options.getCallback() == null) {
                    // Started through the fragment, so a result without a callback is delivered to
                    // the fragment's onActivityResult.
                    fragment.startActivityForResult(new Intent(fragment.getContext(), ImagePickerActivity.class), REQUEST_CODE);
                } else {
                    fragment.startActivity(new Intent(fragment.getContext(), ImagePickerActivity.class));
                }

            } catch (Exception e) {
                pendingOptions = null;
            }
            return true;
        }
    }

    @Override
    public void onDataLoaded(String identify, boolean isRefresh, boolean more, List source, List data) {
        // Only an empty first page counts as no data. An empty later page falls through, so
        // hasMore and finishLoading are still updated.
        if(isRefresh && (null == data || data.size() < 1) && (null == source || source.size() < 1)){
            this.onNoData(identify,isRefresh);
            return;
        }
        // 不管是否第一页重置全局加载状态
        adapter.onSelectChanged(more?0:2);
        if(isRefresh){
            statusLayout.showStatus(null);
        }
        loadmodeHelper.setHasMore(more);
        // A refresh replaces the grid contents, while a later page is appended through addItems.
        if(isRefresh) {
            adapter.getItems().clear();
            adapter.getItems().addAll(data);
            adapter.notifyDataSetChanged();
        }else {
            adapter.addItems(data,true);
        }
        // Called after setHasMore so the helper can trigger the next onLoadMore only when more
        // pages exist.
        loadmodeHelper.finishLoading();
    }

    @Override
    public void onNoData(String identify, boolean isRefresh) {
        // Shows the empty status only when the grid holds nothing. Otherwise it keeps the items
        // already shown and just hides the status view.
        if(adapter.getItemCount() < 1) {
            Bundle extras = new Bundle();
            extras.putString("text","空空如也");
            statusLayout.showStatusWithExtras("empty",extras);
            adapter.onSelectChanged(0);
        }else {
            statusLayout.showStatus(null);
            adapter.onSelectChanged(2);
        }
        loadmodeHelper.setHasMore(false);
        loadmodeHelper.finishLoading();
    }

    @Override
    public void onExtendLoaded(String identify, Object data) {
        // Example: bucketId is 0 at startup, so selectBucket(0) only sets the title. If the user
        // had switched to album 5 and then reloads, this resets the grid to album 0 and loads it.
        if("buckets".equals(identify) && null != data && data instanceof List) {
            buckets.clear();
            buckets.add(new AlbumEntity(0,getResources().getString(R.string.image_picker_bucket_image)));
            buckets.addAll((Collection<AlbumEntity>)data);
            selectBucket(0);
        }
    }

    @Override
    public void onError(String identify, boolean isRefresh, int errorCode, String errorMessage) {
        // With an empty grid the error fills the status view and load-more stops. With content
        // already shown, the message appears as a toast and the grid stays.
        if(adapter.getItemCount() < 1) {
            Bundle extras = new Bundle();
            extras.putString("text",errorMessage);
            statusLayout.showStatusWithExtras("error",extras);
            loadmodeHelper.setHasMore(false);
        }else {
            Toast.makeText(AppContext.getContext(),"" + errorMessage,Toast.LENGTH_SHORT).show();
            statusLayout.showStatus(null);
        }
        adapter.onSelectChanged(3);
        loadmodeHelper.finishLoading();
    }

    // 状态事件
    @Override
    public void onStatusEvent(StatusEntry entry, String type, String data) {
        // A reload from the status view is a full reload, which also fetches the album list again.
        if("reload".equals(type)){
            loadMedia(true);
        }
    }

    @Override
    public void onLoadMore() {
        this.mediaPresenter.loadMore();
    }

    @Override
    public void loadData() {
        loadMedia(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_picker;
    }

    @Override
    public boolean shouldContinueCreate(Bundle savedInstanceState) {
        // Options are taken exactly once and the slot is cleared, so the return value only reports
        // whether a launch staged options.
        this.options = ImagePickerActivity.pendingOptions;
        ImagePickerActivity.pendingOptions = null;
        return this.options != null;
    }

    @Override
    public void initViews() {
        this.titleView = (TextView)findViewById(R.id.title);
        this.moreView = (ImageView)findViewById(R.id.more);
        this.submitView = (TextView)findViewById(R.id.submit);
        this.previewView = (TextView)findViewById(R.id.preview);
        // 加载状态
        this.statusLayout = (StatusHost)findViewById(R.id.statusLayout);
        // These keys must match the ones passed to showStatus and showStatusWithExtras elsewhere
        // in this class.
        statusLayout.registerStatus("loading",StatusArgs.create("loading",0));
        statusLayout.registerStatus("error",StatusArgs.create("error",0));
        statusLayout.registerStatus("empty",StatusArgs.create("empty",0));
        statusLayout.setEventListener(this);
        // 图片适配器
        this.adapter = new MediaPickerAdapter(this.options.getMax(),this.options.getSelects());
        updateSubmitState();
        // 图片列表
        this.gridView = (CustomRecyclerView)findViewById(R.id.grid);
        // Zero change duration makes item change updates redraw without the default change
        // animation.
        gridView.getItemAnimator().setChangeDuration(0);
        gridView.setLayoutManager(new GridLayoutManager(this,3));
        gridView.setAdapter(this.adapter);
        // 加载更多
        loadmodeHelper.attach(gridView);
        // 监听事件
        gridView.setOnItemClickListener(this);
        moreView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        previewView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

    }

    public final void resetArrowRotation() {
        moreView.setRotation(0.f);
    }

    public final void onBucketSelected(int index) {
        selectBucket(index);
    }
    /**
     * Returns early before initViews or after onDestroy has nulled adapter and options. It always
     * requests page 0 of the current bucketId, and it fetches albums only when reload is true.
     */
    public void loadMedia(boolean reload){
        if(null == this.adapter || null == this.options){
            return;
        }
        adapter.onSelectChanged(0);
        statusLayout.showStatus("loading");
        if(reload){
            this.mediaPresenter.loadBuckets(this.options.getQuery());
        }
        this.mediaPresenter.loadMedia(this.options.getQuery(),bucketId,0);
    }
    public final void selectBucket(int which){
        // The index must be within buckets, or get throws. Entries with an empty name are ignored.
        AlbumEntity bucket = buckets.get(which);
        if(null != bucket && !TextUtils.isEmpty(bucket.getName())) {
            titleView.setText(bucket.getName());
            // 新的加载
            if(bucketId != bucket.getId()) {
                bucketId = bucket.getId();
                loadMedia(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The preview returns its edited list, which replaces the adapter's selection wholesale.
        // If the finish flag is set, the selection is submitted right away.
        if(requestCode == ImagePreviewActivity.REQUEST_CODE_PREVIEW && resultCode == RESULT_OK){
            try{
                List<MediaEntity> items = (List<MediaEntity>)data.getSerializableExtra("data");
                if(null != items){
                    if(null != adapter) {
                        adapter.getSelectedEntities().clear();
                        adapter.getSelectedEntities().addAll(items);
                        adapter.notifyDataSetChanged();
                        updateSubmitState();
                    }
                    if(data.getBooleanExtra("finish",false)){
                        submitSelection();
                    }
                }
            }catch (Exception ignored){

            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // The login service may swallow the click before any handling.
        if(ServiceLocator.get(LoginService.class).interceptClick()){
            return;
        }
        if(null == adapter) {
            return;
        }
        int id = v.getId();
        if(id == R.id.back){
            onBackPressed();
        }else if(id == R.id.more || id == R.id.title) {
            // 选择相册
            if(buckets.size() < 1 || adapter == null) {
                return;
            }
            // 旋转箭头可在 PopupWindow 的 setDismissListener 回调中恢复
            moreView.setRotation(180.f);
            new BucketPopupWindow(this)
                    .setDismissListener(() -> resetArrowRotation())
                    .showBuckets((View)titleView.getParent(),buckets,which -> onBucketSelected(which));
        }else if(id == R.id.submit){
            // 结束选择
            if(null == adapter || null == buckets || adapter.getSelectedCount() < 1) {
                return;
            }
            submitSelection();
        }else if(id == R.id.preview){
            // 预览已选择的
            if(null == adapter || null == buckets || adapter.getSelectedCount() < 1) {
                return;
            }
            ImagePreviewActivity.start(this,adapter.getSelectedEntities());
        }
    }

    private void submitSelection(){
        if(adapter == null) {
            return;
        }
        if(adapter.getSelectedCount() <= 0) {
            return;
        }
        // The callback receives the picks directly. The same list is also placed in the result
        // intent, which serves callers that launched for a result.
        if(this.options.getCallback() != null) {
            this.options.getCallback().onResult(this.adapter.getSelectedEntities());
        }
        Intent intent = new Intent();
        intent.putExtra("data",adapter.getSelectedEntities());
        setResult(RESULT_OK,intent);
        finish();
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
    public void onItemClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int position, float x, float y) {
        if(this.adapter == null) {
            return;
        }
        // 处理选择点击
        if(holder instanceof MediaPickerAdapter.CoverViewHolder) {
            // Only CoverViewHolder rows toggle selection, and other holder types ignore taps.
            this.adapter.updateSelection(position,!this.adapter.isSelected(position), true);
            updateSubmitState();
        }
    }

    @Override
    public boolean onLongClick(RecyclerView parent, View view, RecyclerView.ViewHolder holder, int position, float x, float y) {
        // 处理选择
        boolean consume = false;
        if(this.adapter == null) {
            return consume;
        }
        // 处理选择点击
        if(holder instanceof MediaPickerAdapter.CoverViewHolder) {
            this.adapter.updateSelection(position,!this.adapter.isSelected(position), true);
            updateSubmitState();
            // A long press toggles just like a tap, but reports the event as consumed.
            consume = true;
        }
        return consume;
    }
    public final void updateSubmitState() {
        int selected = adapter == null ? 0 : adapter.getSelectedCount();
        // Example: with 2 selected and a maximum of 9, the button reads "完成 (2/9)". With none
        // selected, the text is empty and preview is hidden.
        if(selected > 0){
            previewView.setVisibility(View.VISIBLE);
            submitView.setText("完成 (" + selected + "/" + this.options.getMax() + ")");
        }else {
            previewView.setVisibility(View.GONE);
            submitView.setText("");
        }
    }

    @Override
    public void onDestroy() {
        // pendingOptions is cleared here only when it holds this instance's own, already destroyed,
        // options; options staged for another launch are left alone.
        ImagePicker.CallbackConfig ownOptions = this.options;
        if(null != this.options){
            this.options.destory();
            this.options = null;
        }
        if(null != pendingOptions && pendingOptions == ownOptions){
            pendingOptions = null;
        }
        if(null != this.adapter){
            this.adapter.release();
            this.adapter = null;
        }
        if(null != this.statusLayout){
            this.statusLayout.release();
            this.statusLayout = null;
        }
        // Detaches load-more from the grid before the presenter is released, so no further page
        // requests are made.
        this.loadmodeHelper.detach(gridView);  //清除加载更多
        this.mediaPresenter.release();
        super.onDestroy();
    }
}
