/*
 * Shows the notice list without its title bar and refreshes it on restore when UpdateChecker
 * reports new or unread messages. Messages are marked read each time a load starts.
 */
package smo.edian.yulu.ui.home.fragment.notice;

import android.os.Bundle;
import android.view.View;

import notice.UpdateChecker;

import java.io.Serializable;
import java.util.HashMap;

import loader.DataLoader;

import smo.edian.yulu.ui.template.SingleTitleDataViewFragment;

/**
 * 消息界面特殊控制问题
 */
public class NoticeFragment extends SingleTitleDataViewFragment {

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        // 8 is the value of View.GONE.
        titleBar.setVisibility(8);
    }

    @Override
    public boolean restoreState(Bundle args, HashMap<String, Serializable> stats) {
        boolean b = super.restoreState(args, stats);
        // When the base restore fails, false is returned and initData performs the refresh
        // instead.
        if (b) {
            if (UpdateChecker.getInstance().hasNew()) {
                // 有新消息时强制刷新
                getPresenter().refresh();
            } else if (UpdateChecker.getInstance().getUnreadCount() > 0) {
                getPresenter().refresh();
            }
            return true;
        }
        return false;
    }

    @Override
    public void loadData(DataLoader loaderBootstrap, String uri, boolean reset, int count, int offset, String keyword) {
        loaderBootstrap.start(uri, reset, count, offset, keyword);
        // Messages are marked read after every load, paging included, not only after the first.
        UpdateChecker.getInstance().markRead();
    }

    @Override
    public void initData() {
        getPresenter().refresh();
    }
}
