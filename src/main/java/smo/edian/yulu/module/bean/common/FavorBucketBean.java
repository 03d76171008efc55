/*
 * Named bucket with an int status and a param string. Two buckets are equal when they are of the
 * same class and share the same id from BaseBean. It is valid only with a non-empty name.
 */
package smo.edian.yulu.module.bean.common;

import android.text.TextUtils;

import cn.quavatro.core.bean.BaseBean;

public class FavorBucketBean extends BaseBean {

    private String name;
    private int status;
    private String param;

    public FavorBucketBean() {
    }

    public FavorBucketBean(long id, String name, String param) {
        setId(id);
        this.name = name;
        this.param = param;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An object of a different class is never equal. Otherwise only the ids are compared;
        // name, status and param are ignored.
        if (o != null && getClass() != o.getClass()) return false;
        BaseBean that = (FavorBucketBean) o;
        return getId() == (o == null ? 0 : that.getId());
    }

    public String getName() {
        return name;
    }

    public String getParam() {
        return param;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any non-zero status counts as true.
     */
    public boolean isStatus() {
        return status != 0;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setStatus(boolean status) {
        // Maps true to 1 and false to 0, so isStatus returns what was passed in.
        this.status = status ? 1 : 0;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
