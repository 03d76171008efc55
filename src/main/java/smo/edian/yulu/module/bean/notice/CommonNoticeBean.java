/*
 * Notice bean with getters only: sender avatar and name, text, optional image, target url and
 * time. Nothing in this class changes a notice after it is built.
 */
package smo.edian.yulu.module.bean.notice;

import cn.quavatro.core.bean.BaseBean;

/**
 * 消息通知: 发送者、内容、时间, 可带一张图片和点击跳转地址
 */
public class CommonNoticeBean extends BaseBean {

    private static final long serialVersionUID = -5372167999602702131L;

    private String avatar;
    private String name;
    private String text;
    private String icon;
    private String url;
    private long time;

    public String getAvatar() {
        return avatar;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }
}
