/*
 * Keeps the current user's detail in memory and in ConfigCache under one key, loading it once when
 * the singleton is built. Reads pass through getUserDetail, which hides a detail that belongs to
 * no one logged in. save writes both copies and then posts an event carrying that same filtered
 * view.
 */
package userdetail;

import app.support.ConfigCache;
import app.user.UserManager;

import org.greenrobot.eventbus.EventBus;

import smo.edian.yulu.module.bean.user.UserDetailBean;

/**
 * 当前登录用户的详细资料, 保存在 ConfigCache 中; 只在资料属于当前登录用户时返回.
 * 保存时通过 EventBus 发出 UserInfoEvent.
 */
public class UserDetailStore {

    public static final String KEY = "user_detail_info";

    public static UserDetailStore instance;

    public UserDetailBean detail;

    public static UserDetailStore getInstance() {
        if (instance == null) {
            instance = new UserDetailStore();
        }
        return instance;
    }

    /**
     * If the cached value cannot be read, the exception is swallowed and detail stays null.
     */
    public UserDetailStore() {
        try {
            detail = ConfigCache.getInstance().getValue(KEY);
        } catch (Exception ignore) {
        }
    }

    /**
     * @return 当前登录用户的资料, 未登录或资料属于其他用户时为 null
     */
    public UserDetailBean getUserDetail() {
        UserManager manager = UserManager.getInstance();
        // A cached detail for user 5 while user 3 is logged in returns null, as does any detail
        // after logout.
        if (detail == null || !manager.isLoggedIn() || detail.getId() != manager.getUserId()) {
            return null;
        }
        return detail;
    }

    public UserDetailBean getDetail() {
        return getUserDetail();
    }

    public UserDetailBean getUserInfo() {
        return getUserDetail();
    }

    public void save(UserDetailBean bean) {
        this.detail = bean;
        ConfigCache.getInstance().save(KEY, bean);
        // The event is built from the filtered getter, so it carries null when the saved bean
        // belongs to another user or nobody is logged in.
        EventBus.getDefault().post(new UserInfoEvent(getUserDetail()));
    }

    /**
     * 用户资料变化事件
     */
    public static class UserInfoEvent {
        public final UserDetailBean userInfo;

        public UserInfoEvent(UserDetailBean userInfo) {
            this.userInfo = userInfo;
        }

        public UserDetailBean getUserInfo() {
            return userInfo;
        }
    }
}
