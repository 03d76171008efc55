package presenter;

/**
 * 数据视图界面: 由 DataPresenter 驱动
 */
public interface DataViewContract {

    /**
     * 用户要求重新加载, 如点击出错页
     */
    void onReload();
}
