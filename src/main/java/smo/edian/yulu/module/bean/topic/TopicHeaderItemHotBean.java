/*
 * Topic header with a background image and an optional card made of a name, subtitle and link.
 */
package smo.edian.yulu.module.bean.topic;

import android.text.TextUtils;

/**
 * 热门话题页头部: icon 为背景图, card_* 为可选的推荐卡片
 */
public class TopicHeaderItemHotBean extends TopicHeaderItemBean {

    private static final long serialVersionUID = 2721375305767527977L;

    private String icon;
    private String card_name;
    private String card_subname;
    private String card_link;

    public String getCard_link() {
        return card_link;
    }

    public String getCard_name() {
        return card_name;
    }

    public String getCard_subname() {
        return card_subname;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * 有卡片名称时才显示卡片
     */
    public boolean isCardValid() {
        // Only card_name is checked, so the subtitle and link may still be empty when this returns
        // true.
        return !TextUtils.isEmpty(card_name);
    }
}
