/*
 * One row of menu entries, with an optional title entry and flags for the divider line, the title
 * and the "more" entry.
 */
package smo.edian.yulu.module.bean.menu;

import cn.quavatro.core.bean.BaseBean;

import java.util.ArrayList;

/**
 * 一行工具菜单(最多4个), 可带标题栏和"更多"入口
 */
public class MenuToolBean extends BaseBean {

    private static final long serialVersionUID = 4090122319240765535L;

    private MenuBean title;
    private ArrayList<MenuBean> menus;
    private boolean line;// 菜单之间是否显示分隔线
    private boolean showTitle;
    private boolean showMore;

    /**
     * 从不返回 null
     */
    public ArrayList<MenuBean> getMenus() {
        // The list is created and stored on first access, so entries added to the returned list
        // stay in the bean.
        if (menus == null) {
            menus = new ArrayList<>();
        }
        return menus;
    }

    public MenuBean getTitle() {
        return title;
    }

    public boolean isLine() {
        return line;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public boolean isShowTitle() {
        return showTitle;
    }
}
