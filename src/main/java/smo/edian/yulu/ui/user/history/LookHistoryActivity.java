/*
 * Shows the current user's browsing history. It reads a page of post ids from the local operation
 * database and fetches those posts from the server in one request. LookHistoryLoader replaces the
 * default data loader through createDataAdapter, and it returns the server's items in the same
 * order as the locally stored ids.
 */
package smo.edian.yulu.ui.user.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.api.ApiService;
import app.db.OperationDatabase;
import app.net.rx.BaseObserver;
import app.user.UserManager;

import cn.quavatro.core.bean.BaseBean;
import cn.quavatro.core.bean.ResultItemsModel;
import cn.quavatro.core.bean.view.DataViewBean;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import loader.DataLoadListener;
import loader.DataLoader;

import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.ui.common.CommonDataViewActivity;

import app.net.RxHttp;

/**
 * 浏览历史列表页面
 */
public class LookHistoryActivity extends CommonDataViewActivity {
    public static class LookHistoryLoader extends DataLoader {

        public LookHistoryLoader(DataLoadListener loadListener) {
            super(loadListener);
        }

        @Override
        public void requestData(boolean isLoadNew, String path, int pageIndex, String cursor, boolean fromServer, int pageSize, String filter) {
            // Ids come from the local database for the current user, one page per pageIndex.
            List<Long> ids = OperationDatabase.getInstance().getLookHistoryPage(UserManager.getInstance().getUserId(), 0, 12, pageIndex);
            ResultItemsModel model = new ResultItemsModel();
            // With no stored ids the server is skipped, and an empty model with code 1 is reported
            // as a successful load.
            if (ids == null || ids.size() < 1) {
                model.setCode(1);
                onLoadSuccess(path, isLoadNew, pageIndex, cursor, fromServer, pageSize, filter, model);
                return;
            }
            StringBuffer sb = new StringBuffer();
            // Joins the ids with commas, so ids 7, 3 and 9 give 7,3,9.
            for (long id : ids) {
                if (sb.length() >= 1) sb.append(",").append(id);
                else sb.append(id);
            }
            // The request passes page 0, and paging is done by the local id query instead.
            RxHttp.create(ApiService.class)
                    .fetchPagedItems("app/lists/posts?ids=" + sb.toString(), 0, cursor, fromServer, pageSize, filter, System.currentTimeMillis())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResultItemsModel>() {
                        @Override
                        public void onNext(@NonNull ResultItemsModel resultItemsModel) {
                            if (resultItemsModel != null && resultItemsModel.getData() != null) {
                                List<Object> items = new ArrayList<>();
                                // The outer loop over local ids puts results in history order: for
                                // ids 7,3,9 and a response of 3,9,7 the list becomes 7,3,9. Items
                                // that are not BaseBean or match no id are dropped, and an id
                                // matched by several items keeps all of them.
                                for (long id : ids) {
                                    for (Object item : resultItemsModel.getData()) {
                                        if (item == null || !(item instanceof BaseBean)) continue;
                                        if (((BaseBean) item).getId() != id) continue;
                                        items.add(item);
                                    }
                                }
                                resultItemsModel.setData(items);
                            }
                            // Success is reported with page index 0, the same index the request
                            // used.
                            onLoadSuccess(path, isLoadNew, 0, cursor, fromServer, pageSize, filter, resultItemsModel);
                        }

                        @Override
                        public void onError(@NonNull Throwable err) {
                            // Any error is reported as code -1 with a fixed connection message.
                            onLoadFailed(path, isLoadNew, 0, cursor, fromServer, pageSize, filter, -1, "连接服务器出错...");
                        }
                    });
        }
    }

    public static void start(Context context) {
        if (context == null) return;
        boolean forActivity = context instanceof Activity;
        Intent intent = new Intent(context, LookHistoryActivity.class);
        if (!forActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public DataViewBean getDataViewBean() {
        // This path is only passed back through the load callbacks, since LookHistoryLoader builds
        // its own posts URL from the ids.
        return new DataViewBean("look", "浏览历史", "app/lists/posts", new int[]{10, 20, 101, 102, 121, 122}, false, true, true, 1, false, "最近一周没有浏览动态哦", "我是有底线的", 1);
    }

    @Override
    public DataLoader createDataAdapter() {
        // Supplies the history loader in place of the parent's default loader.
        return new LookHistoryLoader(null);
    }
}
