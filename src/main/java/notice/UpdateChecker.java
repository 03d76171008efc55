/*
 * Singleton whose checkUpdate first asks updater.UpdateChecker for a new version. For a logged-in
 * user it then fetches the first notice page, counts notices newer than the stored read time, and
 * posts the count on EventBus when it changes. markRead stores the current time and resets the
 * count to zero. release disposes any request in flight and drops the instance, so the next
 * getInstance starts with fresh counters.
 */
package notice;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;
import app.api.ApiService;
import app.net.RxHttp;
import app.user.UserManager;

import cn.quavatro.core.BaseApplication;
import cn.quavatro.core.bean.ResultItemsModel;
import cn.quavatro.core.component.splash.BaseSplashActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import logging.ErrorReporter;

import org.greenrobot.eventbus.EventBus;

import smo.edian.yulu.module.bean.notice.CommonNoticeBean;

/**
 * 未读消息与版本更新检查: 取消息列表第一页, 时间晚于上次阅读的消息为未读, 数量变化时通过 EventBus 发出
 * UpdateEvent; 同时检查新版本(updater.UpdateChecker), 有新版本时显示更新对话框
 */
public class UpdateChecker {

    /**
     * 未读消息数量
     */
    public static class UpdateEvent {
        private final int count;

        public UpdateEvent(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    private static UpdateChecker instance;

    public static synchronized UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * 取消进行中的检查并丢弃实例
     */
    public static synchronized void release() {
        // Only the request is cancelled; the stored read time stays in preferences.
        if (instance != null && instance.task != null) {
            instance.task.dispose();
        }
        instance = null;
    }

    private int unreadCount;
    /**
     * Set when a check finds more unread notices than before; only markRead clears it.
     */
    private boolean hasNew;
    private Disposable task;

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * 最近一次检查是否比之前多了未读消息
     */
    public boolean hasNew() {
        return hasNew;
    }

    /**
     * 消息列表已加载: 当前时间之前的消息都算已读
     */
    public void markRead() {
        // Stored in seconds since the epoch; countUnread compares each notice's getTime() with
        // this value.
        preferences().edit().putLong("read_time", System.currentTimeMillis() / 1000).apply();
        hasNew = false;
        if (unreadCount != 0) {
            unreadCount = 0;
            // An event is posted only when the count actually changes, so repeated calls do not
            // flood listeners.
            EventBus.getDefault().post(new UpdateEvent(0));
        }
    }

    public void checkUpdate() {
        // 发现新版本时在最上层的页面上显示与 设置 → 检查更新 相同的更新对话框; 启动页很快关闭, 不在其上显示
        Activity top = BaseApplication.getInstance().getCurrentActivity();
        // The version check runs even for logged-out users; only the notice count below needs a
        // login.
        updater.UpdateChecker.checkUpdate(top, !(top instanceof BaseSplashActivity), 0, null);
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        if (task != null) {
            // Disposing the earlier request stops a late, outdated result from overwriting the
            // newer count.
            task.dispose();
        }
        // Read once before the request, so a markRead during the request does not change this
        // count.
        final long readTime = preferences().getLong("read_time", 0);
        task = RxHttp.create(ApiService.class)
                .fetchPagedItems("app/notice/list", 0, "", false, 0, "", System.currentTimeMillis())
                .subscribeOn(Schedulers.io())
                .map(result -> countUnread(result, readTime))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onChecked, e -> ErrorReporter.report("notice check", e));
    }

    public int countUnread(ResultItemsModel result, long readTime) {
        int count = 0;
        if (result != null && result.getCode() == 0 && result.getData() != null) {
            for (Object item : result.getData()) {
                // For example, with readTime 1000 and notices at 900, 1200 and 1500, the count is
                // 2; a non-zero code or null data gives 0.
                if (item instanceof CommonNoticeBean && ((CommonNoticeBean) item).getTime() > readTime) {
                    count++;
                }
            }
        }
        return count;
    }

    public void onChecked(int count) {
        if (count > unreadCount) {
            hasNew = true;
        }
        if (count != unreadCount) {
            unreadCount = count;
            EventBus.getDefault().post(new UpdateEvent(count));
        }
    }

    private SharedPreferences preferences() {
        return AppContext.getContext().getSharedPreferences("notice_checker", Context.MODE_PRIVATE);
    }
}
