/*
 * Drives paged list loading for one path and reports results to a DataLoadListener. start and
 * refresh reset the paging fields and load page 0, while loadMore continues from the stored page
 * and base. Depending on cacheMode, load can read a cached result through ThreadHelper before
 * calling the subclass's requestData. Successful pages are cached, and a failed load with
 * cacheMode 1 falls back to the cached copy. The response to requestData has to come back through
 * onLoadSuccess or onLoadFailed, as LoadCallback does, since only those clear the loading flag
 * that blocks overlapping loads.
 */
package loader;

import android.widget.Toast;

import cn.quavatro.core.BaseApplication;
import cn.quavatro.core.bean.ResultItemsModel;

import app.AppContext;

import app.net.rx.WeakRefObserver;
import app.support.ThreadHelper;

import io.reactivex.annotations.NonNull;

import state.StateSaver;

import java.io.Serializable;
import java.util.HashMap;

public abstract class DataLoader implements StateSaver {

    public String path = null;

    //刷新和加载更多需要读取和记录的相关参数，开始新的加载前会全部重置
    //页码，开始加载时为0，每次加载成功后自增；会随状态一起保存，以便恢复后继续上次的加载
    public int page = 0;
    //锚点数据
    public String base = "";
    //缓存时长，大于0时缓存加载结果，大于10时先读取缓存
    public int cacheMode = 1;
    public int order = 0;
    public boolean hasMore = true;
    /**
     * Guards against overlapping loads: load sets it, and start, onLoadSuccess and onLoadFailed
     * clear it; it is not saved with the state.
     */
    public boolean loading;
    public String params = "";

    /**
     * May be null, so every notification checks it first.
     */
    public DataLoadListener listener;

    public DataLoader() {
        this(null);
    }

    public DataLoader(DataLoadListener listener) {
        this.listener = listener;
        loading = false;
    }

    /**
     * Keeps the paging fields under fixed keys so a restored loader's loadMore resumes at the same
     * page and base; loading and listener are not kept, and the result is always true.
     */
    @Override
    public boolean saveState(HashMap<String, Serializable> data) {
        data.put("data_loader_page", page);
        data.put("data_loader_has", hasMore);
        data.put("data_loader_path", path);
        data.put("data_loader_order", order);
        data.put("data_loader_cache", cacheMode);
        data.put("data_loader_base", base);
        data.put("data_loader_params", params);
        return true;
    }

    @Override
    public void restoreState(HashMap<String, Serializable> data) throws Exception {
        page = (int) data.get("data_loader_page");
        hasMore = (boolean) data.get("data_loader_has");
        path = (String) data.get("data_loader_path");
        order = (int) data.get("data_loader_order");
        cacheMode = (int) data.get("data_loader_cache");
        base = (String) data.get("data_loader_base");
        params = (String) data.get("data_loader_params");
    }

    private void notifyNoData(String path ,boolean from) {
        if (listener != null) {
            listener.onNoData(path ,from);
        }
    }

    /**
     * A next-page call with hasMore false only reports onNoData, while a reset always proceeds.
     * While loading is true the call is dropped with a toast. The cacheMode argument, not the
     * field, picks the route: for example, 60 without forceUpdate reads the cache first, while 1
     * or any forced call goes straight to requestData.
     */
    public void load(String path, boolean reset, int page, String base, boolean forceUpdate, int cacheMode, int order, String params) {
        if (!reset && !hasMore) {
            notifyNoData(path ,reset);
            return;
        }

        if (loading) {
            Toast.makeText(AppContext.getContext(), "数据正在加载中,请勿频繁操作!", Toast.LENGTH_SHORT).show();
            return;
        }

        loading = true;
        if (cacheMode > 10 && !forceUpdate) {
            ThreadHelper.getInstance().execute(() -> loadFromCache(path, page, base, forceUpdate, order, params, reset));
        } else {
            requestData(reset, path, page, base, forceUpdate, order, params);
        }
    }

    /**
     * A cache hit goes through onLoadSuccess like a network result, so it advances page and is
     * written back to the cache. A miss falls through to requestData with loading still true.
     */
    public final void handleModel(ResultItemsModel model, String path, boolean reset, int page, String base, boolean forceUpdate, int order, String params) {
        if (model != null) {
            onLoadSuccess(path, reset, page, base, forceUpdate, order, params, model);
        } else {
            requestData(reset, path, page, base, forceUpdate, order, params);
        }
    }

    /**
     * For example, path "feed", page 2, base "", no force, order 0 and params "" give
     * "feed_2__false_0_". forceUpdate is part of the key, so forced and normal loads cache
     * separately.
     */
    public final String buildCacheKey(String path, int page, String base, boolean forceUpdate, int order, String params) {
        return String.format("%s_%d_%s_%b_%d_%s", path, page, base, forceUpdate, order, params);
    }

    /**
     * Any exception from the cache read is treated as a miss, and the result is handled through
     * runOnMain.
     */
    public final void loadFromCache(String path, int page, String base, boolean forceUpdate, int order, String params, boolean reset) {
        ResultItemsModel resultItemsModel = null;
        try {
            resultItemsModel = (ResultItemsModel) BaseApplication.getInstance().getDataCache().get(buildCacheKey(path, page, base, forceUpdate, order, params));
        } catch (Exception e) {
            //读取缓存失败时按无缓存处理
        }

        // The lambda needs an effectively final variable, which resultItemsModel is not because it
        // is assigned inside the try.
        final ResultItemsModel cached = resultItemsModel;
        ThreadHelper.getInstance().runOnMain(() ->
                        handleModel(cached, path, reset, page, base, forceUpdate, order, params)
        );
    }

    /**
     * Runs after a failed request: a cached copy is delivered as a success, while a miss reports
     * the original failure code and desc.
     */
    public final void notifyCacheResult(ResultItemsModel resultItemsModel, String path, boolean reset, int page, String base, boolean forceUpdate, int order, String params, int code, String desc) {
        if (resultItemsModel != null) {
            //加载成功
            onLoadSuccess(path, reset, page, base, forceUpdate, order, params, resultItemsModel);
        } else {
            if (listener != null) {
                listener.onError(path, reset, code, desc);
            }
        }
    }

    public final void loadCachedPage(String path, int page, String base, boolean forceUpdate, int order, String params, boolean reset, int code, String desc) {
        ResultItemsModel resultItemsModel = null;
        try {
            resultItemsModel = (ResultItemsModel) BaseApplication.getInstance().getDataCache().get(buildCacheKey(path, page, base, forceUpdate, order, params));
        } catch (Exception e) {
            //读取缓存失败时按无缓存处理
        }

        final ResultItemsModel cached = resultItemsModel;
        ThreadHelper.getInstance().runOnMain(() ->
                notifyCacheResult(cached, path, reset, page, base, forceUpdate, order, params, code, desc)
        );
    }

    /**
     * Clears loading too, so a start during an in-flight load is not rejected. It stores
     * cacheMode, order and params for later loadMore and refresh calls.
     */
    public final void start(String path, boolean forceUpdate, int cacheMode, int order, String params) {
        base = "";
        this.path = path;
        page = 0;
        hasMore = true;
        this.cacheMode = cacheMode;
        this.order = order;
        this.params = params;
        loading = false;
        load(path, true, 0, "", forceUpdate, cacheMode, order, params);
    }

    /**
     * Never forces an update and reuses the stored page and base, so the cache key matches an
     * earlier load of the same page.
     */
    public final void loadMore() {
        load(path, false, page, base, false, cacheMode, order, params);
    }

    public final void refresh(boolean forceUpdate) {
        start(path, forceUpdate, cacheMode, order, params);
    }

    /**
     * Must end in onLoadSuccess or onLoadFailed, otherwise loading stays true and every later load
     * is refused.
     */
    public abstract void requestData(boolean reset, String path, int page, String base, boolean forceUpdate, int order, String params);

    public void setListener(DataLoadListener listener) {
        this.listener = listener;
    }

    public DataLoadListener getListener() {
        return listener;
    }

    /**
     * A null model counts as a failure with code -1, which lets onLoadFailed try the cache. On
     * code 0 the page field advances while the page parameter keeps the requested value, and the
     * extend is only passed on for a reset.
     */
    public final void onLoadSuccess(String path, boolean reset, int page, String base, boolean forceUpdate, int order, String params, ResultItemsModel model) {
        loading = false;
        if (null == model) {
            onLoadFailed(path, reset, page, base, forceUpdate, order, params, -1, "未知错误，数据加载失败！");
            return;
        }

        // Code 0 is success, 1 is end of data, anything else goes to onError.
        if (model.getCode() == 0) {
            //读出base 和 page 值
            this.base = model.getBase();
            hasMore = model.isHasData();
            ++this.page;
            if (listener != null) {
                if (reset && null != model.getExtend() && model.getExtend().isValid()) {
                    listener.onExtendLoaded(path, model.getExtend());
                }

                // If both header and data are empty, onNoData is sent instead, but page has still
                // advanced and the model is still cached.
                if ((model.getHeader() != null && model.getHeader().size() > 0) || (model.getData() != null && model.getData().size() > 0)) {
                    listener.onDataLoaded(path, reset, hasMore, model.getHeader(), model.getData());
                } else {
                    notifyNoData(path ,reset);
                }
            }

            //cacheMode 为 1 时使用默认缓存时长
            if (this.cacheMode > 0) {
                // The key uses the requested page and base parameters, not the updated fields, so
                // it matches the key a later read of the same request builds. A cacheMode of 1
                // stores with 864000L, and any other positive value is passed as its own number.
                BaseApplication.getInstance().getDataCache().put(buildCacheKey(path, page, base, forceUpdate, order, params), model, this.cacheMode == 1 ? 864000L : this.cacheMode);
            }
        } else if (model.getCode() == 1) {
            // End of data: page is not advanced and nothing is cached, and later loadMore calls
            // only get onNoData.
            this.hasMore = false;
            notifyNoData(path ,reset);
        } else {
            // Server errors go straight to onError with no cache fallback, unlike onLoadFailed.
            if (listener != null) {
                listener.onError(path, reset, model.getCode(), model.getMsg());
            }
        }
    }

    /**
     * Reads the cacheMode field. With 1, the cached copy of the failed request is looked up
     * through ThreadHelper and reported by notifyCacheResult; with any other mode the error is
     * reported directly.
     */
    public final void onLoadFailed(String path, boolean reset, int page, String base, boolean forceUpdate, int order, String params, int code, String desc) {
        loading = false;

        if (this.cacheMode == 1) {
            ThreadHelper.getInstance().execute(() ->
                    loadCachedPage(path, page, base, forceUpdate, order, params, reset, code, desc)
            );
        } else {
            if (listener != null) {
                listener.onError(path, reset, code, desc);
            }
        }
    }

    public void detachListener() {
        this.listener = null;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Snapshots the request arguments so the response reaches the loader with the same values that
     * the cache key and events use. Any thrown error becomes code -1.
     */
    public static class LoadCallback extends WeakRefObserver<DataLoader, ResultItemsModel> {

        public final String path;

        public final int page;
        public final String base;
        public final boolean reset;
        public final boolean forceUpdate;
        public final int order;
        public final String params;

        public LoadCallback(DataLoader target, boolean reset, String path, int page, String base, boolean forceUpdate, int order, String params) {
            super(target);
            this.reset = reset;
            this.path = path;
            this.page = page;
            this.base = base;
            this.forceUpdate = forceUpdate;
            this.order = order;
            this.params = params;
        }

        public String getErrorMessage(Throwable throwable) {
            // Concatenation turns a null message into the text "null" rather than null.
            return throwable.getLocalizedMessage() + "";
        }

        @Override
        public void onErrorWithTarget(@NonNull DataLoader l, Throwable throwable) {
            l.onLoadFailed(path, reset, page, base, forceUpdate, order, params, -1, getErrorMessage(throwable));
        }

        @Override
        public void onNextWithTarget(@NonNull DataLoader l, ResultItemsModel value) {
            l.onLoadSuccess(path, reset, page, base, forceUpdate, order, params, value);
        }
    }
}
