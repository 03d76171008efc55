/*
 * Read-only subject with name, avatar, intro, post count and participant count. Unlike
 * TopicItemBean it has no subscription flag and no setters.
 */
package smo.edian.yulu.module.bean.subject;

import cn.quavatro.core.bean.BaseBean;

/**
 * 专题
 */
public class SubjectItemBean extends BaseBean {

    private static final long serialVersionUID = 7056699249475769505L;

    private String name;
    private String avatar;
    private String text;// 简介
    private int count;// 动态数
    private int fans_count;// 参与用户数

    public String getAvatar() {
        return avatar;
    }

    public int getCount() {
        return count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}
