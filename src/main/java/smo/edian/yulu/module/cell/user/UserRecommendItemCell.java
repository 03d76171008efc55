/*
 * Shows recommended users in a horizontal list of HorizontalUserCard cells and handles taps on
 * them. A tap resolves the UserBean at the tapped position, then either opens that user's profile
 * or, when the subscribe button is hit, subscribes. Subscribing runs a login check, marks the user
 * subscribed at once, and sends the change through InteractionHelper. Depending on the result, the
 * tap then opens the profile or the subscription is rolled back.
 */
package smo.edian.yulu.module.cell.user;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.interaction.InteractionHelper;

import app.support.ServiceLocator;

import app.user.UserManager;

import cn.quavatro.core.bean.user.UserToken;
import cn.quavatro.core.widget.adapter.recycler.GodSimpleCellRecyclerAdapter;

import router.ClickListeners;

import service.LoginService;

import smo.edian.yulu.module.bean.common.UserRecommendBean;
import smo.edian.yulu.module.bean.user.UserBean;
import smo.edian.yulu.module.cell.common.HorizontalItemCell;
import smo.edian.yulu.module.cell.horizontal.HorizontalUserCard;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

public class UserRecommendItemCell extends HorizontalItemCell<UserRecommendBean, HorizontalItemCell.ViewHolder> {
    @Override
    public void onInitRecyclerAdapter(GodSimpleCellRecyclerAdapter adapter) {
        // Registers HorizontalUserCard as the cell the inner adapter uses for its items.
        adapter.registerCell(new HorizontalUserCard());
    }

    @Override
    public void onItemClick(RecyclerView parent, View convertView, RecyclerView.ViewHolder viewHolder, int position, float x, float y) {
        try {
            // Only taps on user card holders are handled; taps on any other holder type do
            // nothing.
            if (viewHolder instanceof HorizontalUserCard.ViewHolder) {
                // The position indexes the inner adapter, and the item is cast to UserBean. Any
                // cast or lookup failure lands in the empty catch at the end, and the tap is
                // ignored.
                UserBean bean = (UserBean) ((GodSimpleCellRecyclerAdapter) parent.getAdapter()).getItem(position);
                if (bean == null) {
                    return;
                }
                // Only a tap on the button of another, not yet subscribed user subscribes; anything else opens the profile
                if (bean.isSubscribe() || bean.getId() == UserManager.getInstance().getUserId() ||
                        !ServiceLocator.get(LoginService.class)
                                .isInsideView(((HorizontalUserCard.ViewHolder) viewHolder).getBtn(), x, y)) {
                    ClickListeners.getInstance().openUrl(convertView.getContext(), this, "/user/profile/" + bean.getId());
                    return;
                }
                // The subscribe path continues only after checkLoggedIn supplies a token. A null
                // or invalid token abandons the tap with no state change.
                UserAuthorizeActivity.checkLoggedIn(convertView.getContext(), (UserToken token) -> {
                    if (token == null || !token.isValid()) {
                        return;
                    }
                    // The flag is set and the button restyled before the request, so the user sees
                    // the change immediately.
                    bean.setSubscribe(true);
                    ((HorizontalUserCard.ViewHolder) viewHolder).setBtnStatus(bean.isSubscribe());
                    // A result of 0 keeps the bean subscribed and navigates to /user/profile/
                    // followed by the id. Any other value falls through to the revert below.
                    InteractionHelper.updateSubscribe(bean.getId(), bean.isSubscribe(), it -> {
                        if (it == 0) {
                            ClickListeners.getInstance().openUrl(convertView.getContext(), UserRecommendItemCell.this, "/user/profile/" + bean.getId());
                            return;
                        }
                        // A non-zero result reverts the subscribe state
                        bean.setSubscribe(false);
                        ((HorizontalUserCard.ViewHolder) viewHolder).setBtnStatus(bean.isSubscribe());
                    });
                });
            }
        } catch (Exception e) {
        }
    }
}
