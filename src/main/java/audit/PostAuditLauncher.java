package audit;

import android.content.Context;

import cn.quavatro.core.bean.view.DataViewBean;

import smo.edian.yulu.ui.common.CommonDataViewActivity;

/**
 * 内容审核: 打开待审核动态列表
 */
public class PostAuditLauncher {

    public static void launch(Context context) {
        CommonDataViewActivity.start(context, null, new DataViewBean("posts_audit", "内容审核",
                "app/lists/audit", new int[]{102, 101, 20, 10, 30},
                true, true, false,
                1, false, "暂无待审核的内容", "我是有底线的", 0));
    }
}
