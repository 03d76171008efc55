/*
 * Abstract bean that requires each subclass to supply an action URL string.
 */
package smo.edian.yulu.module.bean.common;

import cn.quavatro.core.bean.BaseBean;

public abstract class BaseActionBean extends BaseBean {
    public abstract String getActionUrl();
}
