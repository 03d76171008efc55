package presenter;

import loader.DataLoader;

/**
 * 数据视图界面: 由 DataPresenter 驱动
 */
public interface DataViewContract {

    /**
     * 用户要求重新加载, 如点击出错页
     */
    void onReload();

    /**
     * 从第一页开始加载前, 界面复位它的标题栏等
     */
    default void resetHeader() {
    }

    /**
     * 开始加载列表, 界面可以改写请求的路径与参数
     */
    default void loadData(DataLoader loader, String path, boolean forceUpdate, int cacheMode, int order, String params) {
        loader.start(path, forceUpdate, cacheMode, order, params);
    }
}
