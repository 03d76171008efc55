/*
 * Gives access to the views config, which holds the home tabs and list views, loaded from the
 * shared config cache.
 */
package config;

import app.support.ConfigCache;

import cn.quavatro.core.bean.tab.ViewsConfig;

/**
 * 数据视图配置: 首页标签与各个列表视图, 由服务器同步到配置缓存
 */
public final class ViewsConfigManager {

    public static final String MODULE = "common";

    private ViewsConfigManager() {
    }

    /**
     * @return 当前的视图配置, 还没有同步过且没有内置配置时为 null
     */
    public static ViewsConfig getConfig() {
        // Reads the same "common" module that ConfigStore uses, mapped onto ViewsConfig.
        return ConfigCache.getInstance().load(MODULE, ViewsConfig.class);
    }
}
