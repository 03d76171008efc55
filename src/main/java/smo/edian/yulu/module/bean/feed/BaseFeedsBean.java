/*
 * Shared data for feed posts, extended by the image-text, legacy and video post beans. It holds
 * the author, title, topic and counters, plus the viewer's like, favourite and follow flags.
 * Setters exist only for the like and favourite flags and counts, the follow flag and processed.
 * All other fields are read-only here once the bean is built.
 */
package smo.edian.yulu.module.bean.feed;

import cn.quavatro.core.bean.BaseBean;

import common.Urls;

/**
 * 动态(帖子)基类: 作者、标题、话题、互动计数与当前用户的点赞/收藏状态
 */
public class BaseFeedsBean extends BaseBean {

    private static final long serialVersionUID = -5394042088484037033L;

    private int type;// 内容类型: 1 文字图片, 2 视频
    private long uid;// 作者id
    private String name;// 作者名称
    private String avatar;// 作者头像
    private String subname;
    private String title;
    private String icon;// 封面图
    private String topic;// 话题名称
    private long tid;// 话题id
    private long time;// 发布时间
    private int look_count;
    private int like_count;
    private int favor_count;
    private int comment_count;
    private boolean like;
    private boolean favor;
    private boolean subscribe;// 是否已关注作者
    /**
     * 本地标记: 点赞/收藏状态已从本地库读取过
     */
    private transient boolean processed;

    public String getAvatar() {
        return avatar;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getFavor_count() {
        return favor_count;
    }

    public String getIcon() {
        return icon;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getLook_count() {
        return look_count;
    }

    public String getName() {
        return name;
    }

    /**
     * 分享页地址, 由动态id拼出
     */
    public String getShareUrl() {
        // The id is appended with no separator added. Example: id 42 gives SHARE_POSTS_URL
        // followed directly by "42".
        return Urls.SHARE_POSTS_URL + getId();
    }

    public String getSubname() {
        return subname;
    }

    public long getTid() {
        return tid;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic() {
        return topic;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public boolean isFavor() {
        return favor;
    }

    public boolean isLike() {
        return like;
    }

    /**
     * processed is transient, so Java serialization does not store it. A restored bean comes back
     * with it false.
     */
    public boolean isProcessed() {
        return processed;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public void setFavor_count(int favor_count) {
        this.favor_count = favor_count;
    }

    /**
     * Setting the flag does not touch like_count; callers update the count with setLike_count.
     * favor works the same way.
     */
    public void setLike(boolean like) {
        this.like = like;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }
}
