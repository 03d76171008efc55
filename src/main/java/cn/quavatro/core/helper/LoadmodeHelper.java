package cn.quavatro.core.helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 加载更多: 列表滚动到距底部不足 distance 像素时请求下一页, 直到调用者结束本次加载前不再请求
 */
public class LoadmodeHelper extends RecyclerView.OnScrollListener {

    /**
     * Implementers override one of the two methods; each defaults to the other.
     */
    public interface OnLoadMoreListener {
        default void onLoadMore() {
            loadMore();
        }

        default void loadMore() {
            onLoadMore();
        }
    }

    public interface OnLoadListener extends OnLoadMoreListener {
    }

    public final int distance;
    public final OnLoadMoreListener listener;
    /**
     * Off once the caller reports that there are no more pages.
     */
    public boolean enabled = true;
    /**
     * Set when a page is requested, cleared by finishLoading and its synonyms.
     */
    public boolean loading;

    public LoadmodeHelper(int distance, OnLoadMoreListener listener) {
        this.distance = distance;
        this.listener = listener;
    }

    public void attach(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(this);
        recyclerView.addOnScrollListener(this);
    }

    public void detach(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(this);
        }
    }

    /**
     * Also called with (0, 0) after a layout that changed the visible items, so a short first page
     * asks for the next one without a scroll. Upward scrolls never ask.
     */
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (!enabled || loading || dy < 0 || listener == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() < 1) {
            return;
        }
        int remain = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollOffset()
                - recyclerView.computeVerticalScrollExtent();
        if (remain <= distance) {
            loading = true;
            listener.onLoadMore();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoadEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setHasMore(boolean hasMore) {
        setEnabled(hasMore);
    }

    public void finishLoading() {
        loading = false;
    }

    public void finishLoad() {
        finishLoading();
    }

    public void loadComplete() {
        finishLoading();
    }
}
