/*
 * Binds a feed item's favor, like, comment and repost controls and applies favor and like taps to
 * the item's bean. The constructor routes all four controls to one listener, which is expected to
 * pass clicks to onActionClick. onActionClick gates favor and like behind a login check and then
 * calls handleLikeClick with the token. Likes update the bean and views at once and report to the
 * server without waiting. Favors are reconciled with FavorInteraction's result through
 * syncFavorResult and toggleFavor, and bind repaints the same views from a bean.
 */
package app.feed.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import anim.AnimationHelper;

import app.interaction.FavorInteraction;
import app.interaction.PostInteraction;

import cn.quavatro.core.bean.user.UserToken;

import common.FeedUtils;

import smo.edian.yulu.R;
import smo.edian.yulu.module.bean.feed.BaseFeedsBean;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

/**
 * 点赞等操作栏
 */

public class FeedActionBar {
    public ImageView favorIcon;
    public ImageView likeIcon;
    public TextView likeCount;

    public FeedActionBar(View parent, View.OnClickListener listener) {
        favorIcon = parent.findViewById(R.id.action_view_favor);
        likeIcon = parent.findViewById(R.id.action_view_like);
        likeCount = parent.findViewById(R.id.action_like_count);

        // The like click is registered on its enclosing layout rather than on likeIcon, so
        // onActionClick matches view_like_layout for likes but the icon itself for favors; comment
        // and repost clicks reach the listener but onActionClick returns false for them.
        favorIcon.setOnClickListener(listener);
        parent.findViewById(R.id.view_like_layout).setOnClickListener(listener);
        parent.findViewById(R.id.view_comment_view).setOnClickListener(listener);
        parent.findViewById(R.id.action_view_repost).setOnClickListener(listener);
    }

    public void clearAnimations() {
        if (favorIcon != null) {
            favorIcon.clearAnimation();
        }
        if (likeIcon != null) {
            likeIcon.clearAnimation();
        }
    }

    /**
     * Returns true only for the favor icon and like layout, meaning the click was consumed, but
     * the change itself runs later inside the login callback, so the bean is not yet updated when
     * this returns; a null bean returns false.
     */
    public boolean onActionClick(View v, BaseFeedsBean bean, Fragment fragment) {
        if (bean == null) return false;
        int id = v.getId();
        if (id == R.id.action_view_favor || id == R.id.view_like_layout) {
            UserAuthorizeActivity.checkLoggedIn(v.getContext(), token -> {
                handleLikeClick(v, bean, fragment, token);
            });
            return true;
        }
        return false;
    }

    public final void handleLikeClick(View v, BaseFeedsBean bean, Fragment fragment, UserToken token) {
        // Gives up silently if the login step produced no valid token.
        if (token == null || !token.isValid()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.action_view_favor) {
            // The state before the tap is captured here so syncFavorResult can tell which
            // direction was requested.
            boolean isFavor = bean.isFavor();
            // Unfavoring is shown at once and flipped back on failure, while favoring waits for
            // success before the bean and icon change.
            if (isFavor) {
                toggleFavor(favorIcon, bean, true);
            }
            Context context;
            if (fragment != null) {
                context = fragment.getActivity();
            } else {
                context = favorIcon.getContext();
            }
            FavorInteraction.toggleFavor(context, bean.getId(), !isFavor, result -> {
                syncFavorResult(isFavor, bean, result);
            });
        } else if (id == R.id.view_like_layout) {
            // The count moves by one and is floored at 0, e.g. unliking at count 0 stays 0 rather
            // than -1.
            bean.setLike(!bean.isLike());
            if (bean.isLike()) {
                bean.setLike_count(bean.getLike_count() + 1);
            } else {
                bean.setLike_count(Math.max(0, bean.getLike_count() - 1));
            }
            likeIcon.setSelected(bean.isLike());
            likeIcon.startAnimation(AnimationHelper.getInstance().createActionAnimation());
            // Counts of 10 or less are hidden and 11 or more are shown formatted, the same
            // threshold bind uses.
            if (bean.getLike_count() > 10) {
                likeCount.setText(FeedUtils.formatCount(bean.getLike_count()));
                likeCount.setVisibility(View.VISIBLE);
            } else {
                likeCount.setVisibility(View.GONE);
            }
            PostInteraction.likeWithLogin(v.getContext(), bean.getId(), bean.isLike());
        }
    }

    /**
     * Trace of the four cases: was favored and failed toggles back without animation; was not
     * favored and succeeded toggles now with animation; the other two leave the bean alone, since
     * the unfavor was already applied or the favor never was.
     */
    public final void syncFavorResult(boolean isFavor, BaseFeedsBean bean, Boolean isSuccess) {
        if (isFavor && !isSuccess) {
            toggleFavor(favorIcon, bean, false);
        } else if (!isFavor && isSuccess) {
            toggleFavor(favorIcon, bean, true);
        }
    }


    /**
     * Flips the favor flag, moves favor_count by +1 or -1 with a floor of 0, and mirrors the flag
     * on favorIcon's selected state; animation only controls the press animation.
     */
    public final void toggleFavor(ImageView imageView, BaseFeedsBean bean, boolean animation) {
        bean.setFavor(!bean.isFavor());
        bean.setFavor_count(Math.max(0, bean.getFavor_count() + (bean.isFavor() ? 1 : -1)));
        favorIcon.setSelected(bean.isFavor());
        if (animation) {
            favorIcon.startAnimation(AnimationHelper.getInstance().createActionAnimation());
        }
    }


    /**
     * A null bean leaves the views showing whatever was bound before.
     */
    public void bind(BaseFeedsBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.getLike_count() > 10) {
            likeCount.setText(FeedUtils.formatCount(bean.getLike_count()));
            likeCount.setVisibility(View.VISIBLE);
        } else {
            likeCount.setVisibility(View.GONE);
        }
        likeIcon.setSelected(bean.isLike());
        favorIcon.setSelected(bean.isFavor());
    }
}
