/*
 * Placeholder list item that offers to create a topic under the searched name.
 */
package smo.edian.yulu.module.bean.topic;

import cn.quavatro.core.bean.BaseBean;

/**
 * 搜索不到话题时的"创建话题"项, name 为搜索的名称
 */
public class TopicCreateItemBean extends BaseBean {

    private static final long serialVersionUID = 8151133037446503500L;

    private String name;

    public String getName() {
        return name;
    }
}
