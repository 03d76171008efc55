/*
 * Holds a user's public profile as plain mutable properties: avatar, name, intro, level, sex, a
 * set of activity counters, and whether the current viewer subscribes to this user. Every getter
 * returns its field exactly as stored, except getName, which turns a missing name into an empty
 * string. No setter checks its input, so counters accept negative values and the string fields
 * accept null.
 */
package smo.edian.yulu.module.bean.user;

import cn.quavatro.core.bean.BaseBean;

/**
 * 用户基本信息
 */
public class UserBean extends BaseBean {

    private static final long serialVersionUID = -3392943631508783780L;
    /**
     * Stored as given, with no default; getAvatar can return null or an empty string.
     */
    private String avatar;
    private int comment;// 用户留言数
    private int fans;// 用户粉丝数
    private int favor;// 用户收藏数
    private int feeds;// 用户发布内容数
    private int follow;// 关注用户数
    private String intro;// 个人简介
    private int level;// 用户等级
    private int like;// 赞过的信息数
    /**
     * The field may stay null when no name was set; only getName hides that.
     */
    private String name;// 名称
    private int posts;// 用户发布的评论数
    /**
     * Counts likes this user has received, as opposed to like, which counts items the user has
     * liked.
     */
    private int oblike;//被点赞数
    private int sex;// 性别
    private int share;// 用户分享数
    private boolean subscribe;// 是否关注此用户

    public String getAvatar() {
        return avatar;
    }

    public int getComment() {
        return comment;
    }

    public int getFans() {
        return fans;
    }

    public int getFavor() {
        return favor;
    }

    public int getFeeds() {
        return feeds;
    }

    public int getFollow() {
        return follow;
    }

    public String getIntro() {
        return intro;
    }

    public int getLevel() {
        return level;
    }

    public int getLike() {
        return like;
    }

    /**
     * Returns an empty string instead of null so callers can display or concatenate the name
     * without a null check; the field itself is left null.
     */
    public String getName() {
        return null == name ? "" : name;
    }

    public int getOblike() {
        return oblike;
    }

    public int getPosts() {
        return posts;
    }

    public int getSex() {
        return sex;
    }

    public int getShare() {
        return share;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public void setFavor(int favor) {
        this.favor = favor;
    }

    public void setFeeds(int feeds) {
        this.feeds = feeds;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOblike(int oblike) {
        this.oblike = oblike;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

}
