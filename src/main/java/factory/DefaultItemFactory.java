/*
 * Loads one page of list items from the server and passes the response to a LoadCallback on the
 * main thread. The path picks the endpoint: a full link is fetched as a feed, anything else as a
 * paged request.
 */
package factory;

import app.api.ApiService;
import app.net.RxHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import loader.DataLoadListener;
import loader.DataLoader;

/**
 * 默认的分页加载: 向服务器请求 path 的一页列表数据
 */
public class DefaultItemFactory extends DataLoader {

    public DefaultItemFactory() {
        super();
    }

    public DefaultItemFactory(DataLoadListener listener) {
        super(listener);
    }

    @Override
    public void requestData(boolean reset, String path, int page, String base, boolean forceUpdate, int order, String params) {
        // Creates the API proxy on each request.
        ApiService api = RxHttp.create(ApiService.class);
        // 完整链接直接请求, 相对路径拼接到接口地址上
        (path != null && path.startsWith("http")
                ? api.fetchFeedItems(path, page, base, forceUpdate, order, params)
                : api.fetchPagedItems(path, page, base, forceUpdate, order, params, System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadCallback(this, reset, path, page, base, forceUpdate, order, params));
    }
}
