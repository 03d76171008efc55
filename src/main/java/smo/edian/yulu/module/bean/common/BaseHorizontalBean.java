/*
 * Generic section with a title, a "more" string and a list of items. It is valid only when the
 * list exists and holds at least one item.
 */
package smo.edian.yulu.module.bean.common;

import cn.quavatro.core.bean.BaseBean;

import java.util.ArrayList;

public class BaseHorizontalBean<T> extends BaseBean {

    private ArrayList<T> items;
    private String more;
    private String title;

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<T> getItems() {
        return items;
    }

    public String getMore() {
        return more;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isValid() {
        return items != null && items.size() > 0;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    public void setMore(String more) {
        this.more = more;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
