/*
 * Placeholder list item that offers to create a subject under the searched name.
 */
package smo.edian.yulu.module.bean.subject;

import cn.quavatro.core.bean.BaseBean;

/**
 * 搜索不到专题时的"创建专题"项, name 为搜索的名称
 */
public class SubjectCreateItemBean extends BaseBean {

    private static final long serialVersionUID = 6062475514912182073L;

    private String name;

    public String getName() {
        return name;
    }
}
