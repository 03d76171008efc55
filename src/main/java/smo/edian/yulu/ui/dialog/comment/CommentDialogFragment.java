/*
 * Shows the posts of one comment in a recycler dialog. The comment id comes from the fragment
 * arguments under "id". The first page is requested from the path app/comment/<id>?view=posts
 * through a DefaultItemFactory created as the presenter. A missing id, or one below 1, shows the
 * empty status with an error image and makes no request.
 */
package smo.edian.yulu.ui.dialog.comment;

import android.os.Bundle;

import cn.quavatro.core.widget.adapter.recycler.GodCellRecyclerAdapter;

import loader.DataLoader;
import loader.DataLoadListener;

import factory.DefaultItemFactory;

import status.StatusArgs;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.common.CommonTipBean;
import smo.edian.yulu.ui.dialog.base.BaseRecyclerDialogFragment;

public class CommentDialogFragment extends BaseRecyclerDialogFragment {


    @Override
    public CommonTipBean getEmptyTip() {
        return new CommonTipBean(R.mipmap.ic_empty, "快来讲两句吧!");
    }

    @Override
    public void registerCells(GodCellRecyclerAdapter adapter) {
        // cell view types shown in the comment list
        adapter.registerCellType(93);
        adapter.registerCellType(90);
        adapter.registerCellType(91);

        adapter.registerCellType(31);
        adapter.registerCellType(10);
    }

    @Override
    public void loadFirstPage(DataLoader loader) {
        long commentId = 0;
        // With no arguments commentId stays 0 and takes the error branch below.
        if (getArguments() != null) {
            commentId = getArguments().getLong("id", 0);
        }
        // Example: an id of 0 or -3 shows the "page lost" status and returns before the loader or
        // the footer is touched.
        if (commentId < 1) {
            statusLayout.show("empty", StatusArgs.create("页面走丢了～", R.mipmap.ic_error));
            return;
        }
        // The load-mode helper is turned off and the footer state is set before the request is
        // started.
        loadModeHelper.setEnabled(false);
        setFooterState(1);
        // For an id of 42, the request path is app/comment/42?view=posts.
        getPresenter().start("app/comment/" + commentId + "?view=posts", true, 1, 0, null);
    }


    @Override
    public DataLoader createPresenter(DataLoadListener listener) {
        return new DefaultItemFactory(listener);
    }
}
