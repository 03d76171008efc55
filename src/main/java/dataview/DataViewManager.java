/*
 * Single shared lookup that returns the list of data views stored under a named set in the current
 * views config.
 */
package dataview;

import java.util.ArrayList;
import java.util.List;

import cn.quavatro.core.bean.tab.ViewsConfig;
import cn.quavatro.core.bean.view.DataViewBean;

import config.ViewsConfigManager;

/**
 * 按配置中的视图集合名称取出一组数据视图
 */
public class DataViewManager {

    private static final DataViewManager instance = new DataViewManager();

    public static DataViewManager getInstance() {
        return instance;
    }

    public List<DataViewBean> getViews(String key) {
        ViewsConfig config = ViewsConfigManager.getConfig();
        // Without a config, returns a new empty list instead of null.
        return config == null ? new ArrayList<>() : config.getViews(key);
    }
}
