/*
 * An RxJava mapping step that fills in an item's like and favor flags from the local
 * OperationDatabase for the logged-in user. It marks the item processed so later passes skip the
 * lookups, and it returns the same item.
 */
package smo.edian.yulu.module.cell.feed.handler;

import androidx.annotation.NonNull;

import app.db.OperationDatabase;
import app.interaction.PostInteraction;

import io.reactivex.functions.Function;

import app.user.UserManager;

import smo.edian.yulu.module.bean.feed.BaseFeedsBean;

public class RxFeedsDataHandler implements Function<BaseFeedsBean, BaseFeedsBean> {

    @Override
    public BaseFeedsBean apply(@NonNull BaseFeedsBean item) {
        // A null item, or one already processed, is passed through unchanged.
        if (item != null && !item.isProcessed()) {
            long uid = UserManager.getInstance().getUserId();
            // With no positive user id nothing is set and processed stays false, so a later pass
            // can still do the lookups.
            if (uid > 0) {
                item.setProcessed(true);
                item.setLike(OperationDatabase.getInstance().hasOperationStatus(uid, PostInteraction.TYPE_LIKE, item.getId()));
                item.setFavor(OperationDatabase.getInstance().hasOperationStatus(uid, PostInteraction.TYPE_FAVOR, item.getId()));
            }
        }
        return item;
    }
}
