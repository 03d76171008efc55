/*
 * Topic with name, avatar, intro, counts and the viewer's subscription flag. The header beans
 * extend it.
 */
package smo.edian.yulu.module.bean.topic;

import cn.quavatro.core.bean.BaseBean;

/**
 * 话题(主题)
 */
public class TopicItemBean extends BaseBean {

    private static final long serialVersionUID = 6249186687344001304L;

    private String name;
    private String avatar;
    private String text;// 简介
    private int count;// 投稿数
    private int fans_count;// 订阅数
    private boolean fans;// 当前用户是否已订阅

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

    public boolean isFans() {
        return fans;
    }

    /**
     * Changing fans leaves fans_count as it is; callers update both when the subscription is
     * toggled.
     */
    public void setFans(boolean fans) {
        this.fans = fans;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }
}
