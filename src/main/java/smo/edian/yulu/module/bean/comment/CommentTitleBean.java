/*
 * Holds a section title, which is valid whenever it is non-null, even when empty.
 */
package smo.edian.yulu.module.bean.comment;

import cn.quavatro.core.bean.BaseBean;

public class CommentTitleBean extends BaseBean {
    private String title;

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isValid() {
        return title != null;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
