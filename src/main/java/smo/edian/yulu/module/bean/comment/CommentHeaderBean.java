/*
 * Holds the same author, text, time, counter and like fields as CommentBean, but has no childs or
 * parent link, so it stands alone without nesting. Every counter and like_status starts at 0.
 */
package smo.edian.yulu.module.bean.comment;

import cn.quavatro.core.bean.BaseBean;

import smo.edian.yulu.module.bean.common.Icon;

public class CommentHeaderBean extends BaseBean {

    private static final long serialVersionUID = 8999540946453905482L;

    private String avatar;
    /**
     * Explicitly set to 0, the same value an int field gets by default.
     */
    private int comment_count = 0;
    private String content;
    private int favor_count = 0;
    private Icon icon;
    private int like_count = 0;
    /**
     * Starts at 0 and is stored as given by setLike_status, with no range check.
     */
    private int like_status = 0;
    private String name;
    private int share_count = 0;
    private long time;
    /**
     * Set only through setUid; 0 until then.
     */
    private long uid;

    public String getAvatar() {
        return avatar;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getContent() {
        return content;
    }

    public int getFavor_count() {
        return favor_count;
    }

    public Icon getIcon() {
        return icon;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getLike_status() {
        return like_status;
    }

    public String getName() {
        return name;
    }

    public int getShare_count() {
        return share_count;
    }

    public long getTime() {
        return time;
    }

    public long getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFavor_count(int favor_count) {
        this.favor_count = favor_count;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public void setLike_status(int like_status) {
        this.like_status = like_status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
