/*
 * Holds one comment: its author's name, avatar, icon and uid, the text, a time value, counters,
 * and a like status. It can nest, because replies sit in childs and each reply can point back
 * through parent. It is a plain holder with no logic of its own.
 */
package smo.edian.yulu.module.bean.comment;

import cn.quavatro.core.bean.BaseBean;

import java.util.ArrayList;

import smo.edian.yulu.module.bean.common.Icon;

public class CommentBean extends BaseBean {

    private static final long serialVersionUID = 3250742987608030787L;

    private String avatar;
    /**
     * Replies to this comment; null until set.
     */
    private ArrayList<CommentBean> childs;
    private int comment_count;
    private String content;
    private int favor_count;
    private Icon icon;
    private int like_count;
    /**
     * Starts at 0 and is stored as given by setLike_status, with no range check.
     */
    private int like_status = 0;
    private String name;
    /**
     * Links to another CommentBean of the same type, so comments and their replies form a tree.
     */
    private CommentBean parent;
    private int share_count;
    private long time;
    private long uid;

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this bean.
     */
    public ArrayList<CommentBean> getChilds() {
        return childs;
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

    public CommentBean getParent() {
        return parent;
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

    /**
     * Stores the caller's list without copying it.
     */
    public void setChilds(ArrayList<CommentBean> childs) {
        this.childs = childs;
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

    public void setParent(CommentBean parent) {
        this.parent = parent;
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
