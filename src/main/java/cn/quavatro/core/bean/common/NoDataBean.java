/*
 * Holds the title shown when a list has no more data. The no-argument constructor sets a default
 * Chinese message; the other stores the given title, even null.
 */
package cn.quavatro.core.bean.common;

import cn.quavatro.core.bean.BaseBean;

public class NoDataBean extends BaseBean {

    public NoDataBean() {
        title = "别扯了，我也是有底线的";
    }

    public NoDataBean(String title) {
        this.title = title;
    }

    private static final long serialVersionUID = -5976824981202284302L;
    
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
