/*
 * Title row with optional more, space and url values. It is valid only when the title is neither
 * null nor empty.
 */
package smo.edian.yulu.module.bean.common;

import android.text.TextUtils;

import cn.quavatro.core.bean.BaseBean;

public class CommonTitleBean extends BaseBean {

    private String more;
    /**
     * Defaults to 0 and is stored as given by setSpace, with no range check.
     */
    private int space;
    private String title;
    private String url;

    public String getMore() {
        return more;
    }

    public int getSpace() {
        return space;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(title);
    }

    public void setMore(String more) {
        this.more = more;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
