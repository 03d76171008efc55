/*
 * Base for feed rows. onCreateViewHolder routes taps on the favor and like views to this cell, and
 * onClick reads the bean from the item view's tag. onBindViewHolder sets that tag, fills author,
 * title and topic, and starts an Rx load whose result the holder, acting as Observer, writes into
 * counts and icons on the main thread. The holder also times how long the row stayed bound and
 * records a view action when it is detached.
 */
package smo.edian.yulu.module.cell.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.interaction.FavorInteraction;
import app.interaction.PostInteraction;

import app.support.ServiceLocator;

import app.user.UserManager;

import cn.quavatro.core.widget.adapter.cell.ItemCell;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.Observable;
import io.reactivex.Observer;

import font.FontHelper;

import router.ClickListeners;

import io.reactivex.android.schedulers.AndroidSchedulers;

import service.LoginService;

import io.reactivex.disposables.Disposable;

import logging.ErrorReporter;

import io.reactivex.schedulers.Schedulers;

import smo.edian.yulu.R;
import smo.edian.yulu.common.widget.status.StatusImageView;
import smo.edian.yulu.module.bean.feed.BaseFeedsBean;
import smo.edian.yulu.module.cell.feed.handler.RxFeedsDataHandler;
import smo.edian.yulu.ui.user.authorize.UserAuthorizeActivity;

import common.FeedUtils;

import anim.AnimationHelper;

public abstract class BaseFeedsCell<T extends BaseFeedsBean,
        VH extends BaseFeedsCell.ViewHolder>
        extends ItemCell<T, VH> implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // The bean is read from the clicked view's grandparent, where onBindViewHolder put it
        // under R.id.data; if that lookup fails, data stays null and onFeedsOperate ignores the
        // tap.
        T data = null;
        try {
            data = (T) ((View) v.getParent().getParent()).getTag(R.id.data);
        } catch (Exception e) {

        }
        onFeedsOperate(v, data);
    }

    @Override
    public ItemCell.ViewHolder onCreateViewHolder(ViewGroup parent) {
        ViewHolder holder = getFeedsViewHolder(parent);

        // Only favor and like are routed here; comment, name, avatar and topic use other
        // listeners.
        int ids[] = new int[]{R.id.favor_view, R.id.like_view};
        for (int id : ids) {
            holder.itemView.findViewById(id).setOnClickListener(this);
        }
        return holder;
    }

    public abstract VH getFeedsViewHolder(ViewGroup parent);

    public void onFeedsOperate(View view, T data) {
        // Taps are ignored while the login service is loading.
        if (ServiceLocator.get(LoginService.class).isLoading()) {
            return;
        }
        if (null == data) return;

        int id = view.getId();
        if (id == R.id.favor_view) {
            if (!UserManager.getInstance().isLoggedIn()) {
                // When logged out, the tap is handed to the authorize screen, whose callback runs
                // the same operation again with the same view and bean.
                UserAuthorizeActivity.start(view.getContext(), userInfoBean -> onFeedsOperate(view, data));
                return;
            }

            boolean hasFavored = data.isFavor(); //取反的状态，进行变化处理
            // Removing a favorite changes the UI at once; adding one waits for the request. With 5
            // favorites and favored, the row shows 4 right away, and a failure flips it back to 5
            // without animation.
            if (hasFavored) {
                onUpdateFavorViewStatus(view, data, true);
            }
            FavorInteraction.toggleFavor(view.getContext(), data.getId(), !hasFavored, succeeded -> {
                // Only the two outcomes that need a change are handled: a failed removal is
                // reverted, and a successful add is applied with animation.
                if (hasFavored && !succeeded) {
                    onUpdateFavorViewStatus(view, data, false);
                } else if (!hasFavored && succeeded) {
                    onUpdateFavorViewStatus(view, data, true);
                }
            });
        } else if (id == R.id.like_view) {
            if (!UserManager.getInstance().isLoggedIn()) {
                UserAuthorizeActivity.start(view.getContext(), userInfoBean -> onFeedsOperate(view, data));
                return;
            }
            // Like changes the UI at once and sends the new state without waiting for a result.
            data.setLike(!data.isLike());
            // The count moves by one in the direction of the new state and never drops below 0, so
            // unliking at 0 stays 0.
            data.setLike_count(Math.max(0, data.getLike_count() + (data.isLike() ? 1 : -1)));
            PostInteraction.likeWithLogin(view.getContext(), data.getId(), data.isLike());

            TextView numView = view.findViewById(R.id.like_view_text);
            // A zero count shows the placeholder label instead of the number.
            numView.setText(data.getLike_count() > 0 ? data.getLike_count() + "" : "点赞");
            StatusImageView iconView = view.findViewById(R.id.like_view_icon);
            iconView.setStatus(data.isLike());
            view.setSelected(data.isLike());
            iconView.startAnimation(AnimationHelper.getInstance().createAnimation());
        }
    }

    /**
     * Flips the favor state, moves the count by one (clamped at 0) and updates text, icon and
     * selection; isAnim only decides whether the icon animates.
     */
    private void onUpdateFavorViewStatus(View view, T data, boolean isAnim) {
        data.setFavor(!data.isFavor());
        data.setFavor_count(Math.max(0, data.getFavor_count() + (data.isFavor() ? 1 : -1)));
        TextView numView = view.findViewById(R.id.favor_view_text);
        numView.setText(data.getFavor_count() > 0 ? data.getFavor_count() + "" : "收藏");
        StatusImageView iconView = view.findViewById(R.id.favor_view_icon);
        iconView.setStatus(data.isFavor());
        view.setSelected(data.isFavor());
        if (isAnim) {
            iconView.startAnimation(AnimationHelper.getInstance().createAnimation());
        }
    }

    /**
     * One handler per cell instance, shared by the load of every holder this cell binds.
     */
    private RxFeedsDataHandler mRxFeedsDataHandler = new RxFeedsDataHandler();

    @Override
    public void onBindViewHolder(VH holder, T data, int position) {
        holder.itemView.setTag(R.id.data, data);
        // Name and avatar both carry the author's profile route for the shared click listener.
        holder.name.setTag(R.id.url, "/user/profile/" + data.getUid());
        holder.avatar.setTag(R.id.url, "/user/profile/" + data.getUid());

        FeedUtils.bindText(holder.name, data.getName(), "匿名用户");
        FeedUtils.bindText(holder.subname, data.getSubname(), null);
        holder.avatar.setImageURI(FeedUtils.getAvatarUrl(data.getAvatar()));
        FeedUtils.bindText(holder.title, data.getTitle(), null);
        FeedUtils.bindTopic(holder.topic, data.getTopic(), data.getTid());

        // Restarts the view timer on every bind, so detached measures time since the latest bind.
        holder.initLoadTime(data.getId());
        // The handler's mapping runs on the io scheduler and the result arrives on the main
        // thread; the holder itself subscribes as the Observer.
        holder.subscribe(Observable
                .just(data)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(mRxFeedsDataHandler)
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public static class ViewHolder extends ItemCell.ViewHolder implements Observer<BaseFeedsBean> {
        /**
         * Non-null only while a load is pending; onNext clears it after binding, and detached
         * disposes it.
         */
        private Disposable disposable;
        private long time;
        //统计的
        private long id;

        protected SimpleDraweeView avatar;
        protected TextView name;
        protected TextView subname;
        protected TextView title;
        protected TextView topic;
        protected TextView likeNum;
        protected TextView favorNum;
        protected TextView commentNum;
        protected StatusImageView likeIcon;
        protected StatusImageView favorIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            subname = itemView.findViewById(R.id.subname);
            title = itemView.findViewById(R.id.title);
            topic = itemView.findViewById(R.id.topic);
            likeNum = itemView.findViewById(R.id.like_view_text);
            favorNum = itemView.findViewById(R.id.favor_view_text);
            commentNum = itemView.findViewById(R.id.comment_view_text);
            likeIcon = itemView.findViewById(R.id.like_view_icon);
            favorIcon = itemView.findViewById(R.id.favor_view_icon);

            FontHelper.getInstance().setFont(topic, "iconfont");
            likeIcon.setStatusRescouces(R.mipmap.ic_feeds_like, R.mipmap.ic_feeds_like_select);
            favorIcon.setStatusRescouces(R.mipmap.ic_feeds_favor, R.mipmap.ic_feeds_favor_select);

            topic.setOnClickListener(ClickListeners.getInstance());
            name.setOnClickListener(ClickListeners.getInstance());
            avatar.setOnClickListener(ClickListeners.getInstance());
        }

        @Override
        public boolean isSpanFull() {
            return true;
        }

        public void initLoadTime(long id) {
            this.id = id;
            this.time = System.currentTimeMillis();
        }

        @Override
        public void detached() {
            // Disposing first means a load still running when the row leaves cannot write into a
            // holder that is later reused.
            if (null != disposable && !disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = null;
            super.detached();

            // Bound at time 0 and detached at 4000 ms, a look is recorded; at 3000 ms it is not,
            // and an id of 0 or less is never recorded.
            if (System.currentTimeMillis() - this.time > 3500 && this.id > 0) {//3.5秒
                PostInteraction.recordAction(this.id, PostInteraction.TYPE_LOOK);
            }
        }

        @Override
        public void onSubscribe(@NonNull Disposable d) {
            // A faster rebind cancels the earlier pending load, so only the newest bind's result
            // reaches the views.
            if (null != disposable && !disposable.isDisposed()) {
                disposable.dispose();
            }
            this.disposable = d;
        }

        public void subscribe(Observable<BaseFeedsBean> call) {
            call.subscribe(this);
        }

        @Override
        public void onNext(@NonNull BaseFeedsBean value) {
            // A result is dropped if its load was disposed or already consumed, or if the like
            // icon has been taken out of its parent.
            if (null == disposable || null == likeIcon || null == likeIcon.getParent()) {
                return;
            }
            // Marks the result as consumed, so a second value from the same load would be ignored.
            disposable = null;

            FeedUtils.bindCount(likeNum, value.getLike_count(), "点赞");
            FeedUtils.bindCount(favorNum, value.getFavor_count(), "收藏");
            FeedUtils.bindCount(commentNum, value.getComment_count(), "评论");

            ((View) likeIcon.getParent()).setSelected(value.isLike());
            ((View) favorIcon.getParent()).setSelected(value.isFavor());

            likeIcon.setStatus(value.isLike());
            favorIcon.setStatus(value.isFavor());
        }

        @Override
        public void onError(@NonNull Throwable e) {
            // Errors are only logged; the views keep the counts and states from before.
            ErrorReporter.logError("onError", "" + e.getLocalizedMessage());
        }

        @Override
        public void onComplete() {

        }
    }
}
