/*
 * Read-only menu entry with a title, icon, link and desc.
 */
package smo.edian.yulu.module.bean.menu;

import android.text.TextUtils;

import cn.quavatro.core.bean.BaseBean;

/**
 * 菜单项: 标题、图标、跳转地址; 作为工具栏标题时 desc 为"更多"处的文字
 */
public class MenuBean extends BaseBean {

    private static final long serialVersionUID = 9099655284739553659L;

    private String title;
    private String icon;
    private String url;
    private String desc;

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isValid() {
        // A null or empty title makes the entry invalid. The icon, url and desc may be empty even
        // when it is valid.
        return !TextUtils.isEmpty(title);
    }
}
