/*
 * Queries the device media store off the main thread with RxJava and reports on the main thread
 * through a DataLoadListener. loadBuckets sends the album list as onExtendLoaded("buckets", list),
 * and loadMedia sends pages of PAGE_SIZE items under the tag "media". The fields query, bucketId,
 * page, hasMore and loading carry the state that loadMore uses to ask for the next page. Each new
 * request disposes the previous task of its kind, and release disposes both and drops the
 * listener.
 */
package presenter;

import android.provider.MediaStore;
import android.text.TextUtils;

import app.media.MediaQuery;

import cn.quavatro.imagepicker.entity.MediaEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import loader.AlbumQueryFunction;
import loader.DataLoadListener;

/**
 * 图片选择页的数据: 相册列表通过 onExtendLoaded("buckets", List&lt;AlbumEntity&gt;) 返回,
 * 媒体文件按页通过 onDataLoaded/onNoData/onError 返回(标识为 "media")
 */
public class MediaPresenter {

    public static final int PAGE_SIZE = 60;

    public DataLoadListener listener;
    public Disposable bucketTask;
    public Disposable mediaTask;

    public String query;
    public int bucketId;
    public int page;
    public boolean hasMore = true;
    public boolean loading;

    public MediaPresenter(DataLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Errors are reported as a refresh with code -1; a null message becomes the text "null"
     * through the + "" concatenation.
     */
    public void loadBuckets(String query) {
        dispose(bucketTask);
        bucketTask = Observable.just(query)
                .subscribeOn(Schedulers.io())
                .map(new AlbumQueryFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (listener != null) {
                        listener.onExtendLoaded("buckets", list);
                    }
                }, e -> {
                    if (listener != null) {
                        listener.onError("buckets", true, -1, e.getLocalizedMessage() + "");
                    }
                });
    }

    /**
     * 加载相册 bucketId(0 为全部)的第 page 页(从0开始), 第0页为刷新; 之前未完成的加载被取消
     */
    public void loadMedia(String query, int bucketId, int page) {
        this.query = query;
        this.bucketId = bucketId;
        this.page = page;
        final boolean refresh = page == 0;
        String selection = query;
        // bucketId 0 keeps the query as it is. With query "x" and bucketId 5, the selection
        // becomes "x AND " followed by the bucket id column, "=5".
        if (bucketId != 0) {
            String bucket = MediaStore.Files.FileColumns.BUCKET_ID + "=" + bucketId;
            selection = TextUtils.isEmpty(query) ? bucket : query + " AND " + bucket;
        }
        dispose(mediaTask);
        loading = true;
        mediaTask = Observable.just(selection)
                .subscribeOn(Schedulers.io())
                .map(where -> new MediaQuery().listMedia(where, MediaStore.Files.FileColumns._ID + " DESC", PAGE_SIZE, page * PAGE_SIZE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onMediaLoaded(refresh, list), e -> {
                    // Stepping page back means the next loadMore asks for the failed page again:
                    // if page 2 fails, page becomes 1 and loadMore loads 2.
                    this.page = page - 1;
                    onMediaFailed(refresh, e);
                });
    }

    /**
     * 加载中或已没有更多时不做任何事
     */
    public void loadMore() {
        // The loading flag stops repeated scroll events from starting overlapping pages.
        if (loading || !hasMore) {
            return;
        }
        loadMedia(query, bucketId, page + 1);
    }

    private void onMediaLoaded(boolean refresh, List<MediaEntity> list) {
        loading = false;
        // A full page counts as having more, so a last page of exactly 60 is followed by one more
        // request that returns empty and reports onNoData.
        hasMore = list.size() >= PAGE_SIZE;
        if (listener == null) {
            return;
        }
        if (list.isEmpty()) {
            listener.onNoData("media", refresh);
        } else {
            listener.onDataLoaded("media", refresh, hasMore, null, list);
        }
    }

    private void onMediaFailed(boolean refresh, Throwable e) {
        loading = false;
        if (listener != null) {
            listener.onError("media", refresh, -1, e.getLocalizedMessage() + "");
        }
    }

    /**
     * A result still queued on the main thread after this sees a null listener and reports
     * nothing.
     */
    public void release() {
        dispose(bucketTask);
        dispose(mediaTask);
        bucketTask = null;
        mediaTask = null;
        listener = null;
    }

    private static void dispose(Disposable task) {
        if (task != null && !task.isDisposed()) {
            task.dispose();
        }
    }
}
