package loader;

import java.util.List;

/**
 * onError gets either a server code with its message, or -1 for failed requests.
 */
public interface DataLoadListener {

    //加载完成，无更多数据 isRefresh决定是否需要刷新还是加载下一页
    void onNoData(String path, boolean isRefresh);

    //加载成功，hasMore 表示是否还有更多数据
    void onDataLoaded(String path, boolean isRefresh, boolean hasMore, List header, List data);

    //加载的扩展数据接口，此接口仅在第一页刷新时的列表数据返回时会被调用
    void onExtendLoaded(String path, Object extend);

    //加载出错
    void onError(String path, boolean isRefresh, int code, String desc);

}
