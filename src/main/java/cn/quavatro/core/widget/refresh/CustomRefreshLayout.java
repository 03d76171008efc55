/*
 * Pull-to-refresh container. DragHelper turns touch input into onPull and onRelease callbacks,
 * which set state and call setOffset to move the content down. setOffset also reports the pull
 * fraction to the header so it can draw itself. A release past the header height, or
 * setRefreshing(true), holds the content at that height in state REFRESHING until
 * setRefreshing(false) springs it back. Every automatic move goes through one shared ValueAnimator
 * in animateTo. Touch handling falls back to FrameLayout defaults while refreshing, so a running
 * refresh cannot be dragged.
 */
package cn.quavatro.core.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 下拉刷新布局: 内容在顶部时向下拖动, 内容随手指下移并露出刷新头; 拉过刷新头高度后松手
 * 开始刷新并通知 OnRefreshListener, 否则弹回. 手势由 DragHelper 判断, 刷新头按 RefreshHandler
 * 接收拖动与状态.
 */
public class CustomRefreshLayout extends FrameLayout implements DragHelper.DragCallback {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Gets this layout as its DragCallback, so its gesture decisions arrive as onPull and
     * onRelease below.
     */
    public final DragHelper dragHelper;
    /**
     * header and headerView are the same DefaultHeader object seen through two types. header takes
     * the RefreshHandler calls; headerView is used for view-tree checks that skip it when moving
     * or picking children.
     */
    public final RefreshHandler header;
    public final View headerView;
    /**
     * Read once from the header. Head height, in px, is both the READY threshold and the resting
     * offset while refreshing.
     */
    public final RefreshHandler.RefreshParamConfig config;
    public OnRefreshListener refreshListener;
    /**
     * Set by a release past the threshold or by setRefreshing. While true, touch events go to the
     * FrameLayout defaults.
     */
    public boolean refreshing;
    /**
     * One of the RefreshHandler.STATE_ codes.
     */
    public int state = RefreshHandler.STATE_RESET;
    /**
     * How far the content is moved down, in px.
     */
    public float offset;
    /**
     * The single offset animation. Each new animateTo or pull cancels it, so two animations never
     * write offset at once.
     */
    public ValueAnimator animator;

    public CustomRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public CustomRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = new DragHelper(context, this);
        DefaultHeader defaultHeader = new DefaultHeader(context);
        header = defaultHeader;
        headerView = defaultHeader;
        config = header.getRefreshParamConfig();
        dragHelper.setDragRate(config.getDragRate());
        // The header is a 36dp square, which is 72px at density 2.
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        // Index 0 keeps the header behind the content; it shows in the gap the content leaves.
        addView(headerView, 0, new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Turns pulling on or off; a refresh already running is not stopped.
     */
    public void setRefreshEnabled(boolean enabled) {
        dragHelper.setEnabled(enabled);
        // Only a pull left open when disabling is taken back. During a refresh the content stays
        // at head height.
        if (!enabled && !refreshing && offset > 0) {
            animateTo(0);
        }
    }

    /**
     * Shows or hides the refreshing header. Unlike a pull, this does not call the listener.
     */
    public void setRefreshing(boolean refreshing) {
        // Repeating the current value does nothing, so calling setRefreshing(false) twice does not
        // restart the spring-back.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            changeState(RefreshHandler.STATE_REFRESHING);
            header.onRefreshState(this, false);
            animateTo(config.getHeadHeight());
        } else {
            // Ends any drag DragHelper still tracks before springing back. State DONE becomes
            // RESET only when the animation ends at 0.
            dragHelper.stopDragging();
            changeState(RefreshHandler.STATE_DONE);
            animateTo(0);
        }
    }

    /**
     * The first child other than the header: the content that is pulled and checked for scrolling.
     */
    public View getTarget() {
        // Index 0 is normally the header, so the content is usually index 1. Returns null when the
        // header is the only child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // canPull lets the header veto a pull for the current target; DefaultHeader always allows
        // it.
        if (refreshing || target == null || !header.canPull(target)) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.onInterceptTouchEvent(this, target, ev, offset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (refreshing || target == null) {
            return super.onTouchEvent(ev);
        }
        boolean handled = dragHelper.onTouchEvent(this, target, ev, offset);
        // A cancelled gesture never reaches onRelease, so the pull is taken back here.
        if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL && !refreshing && offset > 0) {
            dragHelper.stopDragging();
            animateTo(0);
        }
        return handled;
    }

    @Override
    public void onPull(float percentX, float dragPercentY) {
        // A pull arriving during a spring-back stops it, so the finger, not the animation, sets
        // offset.
        if (animator != null) {
            animator.cancel();
        }
        // onBeginDrag fires only from RESET, which is restored when a spring-back ends at 0, so it
        // marks the start of a fresh pull.
        if (state == RefreshHandler.STATE_RESET && dragPercentY > 0) {
            header.onBeginDrag(this);
        }
        // Example at density 2: head height is 128px, so a pull of 100 gives PULL and a pull of
        // 130 gives READY.
        changeState(dragPercentY >= config.getHeadHeight() ? RefreshHandler.STATE_READY : RefreshHandler.STATE_PULL);
        setOffset(dragPercentY);
    }

    /**
     * Released past the header height starts a refresh and calls the listener; otherwise the
     * content springs back.
     */
    @Override
    public void onRelease(float percentX, float dragPercentY) {
        // The listener is called after the animation has started, in the same call. A listener
        // that calls setRefreshing(true) finds the flag already true, so the call does nothing.
        if (dragPercentY >= config.getHeadHeight() && !refreshing) {
            refreshing = true;
            changeState(RefreshHandler.STATE_REFRESHING);
            header.onRefreshState(this, false);
            animateTo(config.getHeadHeight());
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            // Short pulls spring back to 0, and the end listener then returns state to RESET.
            animateTo(0);
        }
    }

    public final void changeState(int state) {
        this.state = state;
    }

    /**
     * Moves every child except the header down by offset and reports it to the header.
     */
    public final void setOffset(float offset) {
        // Negative values are clamped to 0, so the content never moves above its layout position.
        this.offset = Math.max(0, offset);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                child.setTranslationY(this.offset);
            }
        }
        // The floor of 1 avoids division by zero when the head height is zero. Example: offset 64
        // over a head height of 128 gives percent 0.5. That value is passed as both percent and
        // dragPercent, with zero footer values.
        float headHeight = Math.max(1f, config.getHeadHeight());
        float percent = this.offset / headHeight;
        header.onDragOffset(this, state, percent, percent, this.offset, 0, 0);
    }

    public final void animateTo(float to) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so an interrupted pull or animation continues from where
        // the content is.
        animator = ValueAnimator.ofFloat(offset, to);
        animator.setDuration(config.getAnimDuration());
        animator.addUpdateListener(animation -> setOffset((Float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel. This check keeps an animation cancelled
                // short of 0, or one ending while refreshing, from resetting state.
                if (offset <= 0 && !refreshing) {
                    changeState(RefreshHandler.STATE_RESET);
                    setOffset(0);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops updates so the animator no longer moves children of a detached view.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 默认刷新头: 一个转动的进度圈, 随下拉从上方滑入并逐渐显现
     */
    static class DefaultHeader extends ProgressBar implements RefreshHandler {

        final RefreshParamConfig config = new RefreshParamConfig();

        DefaultHeader(Context context) {
            super(context);
            setIndeterminate(true);
            setVisibility(INVISIBLE);
            float density = context.getResources().getDisplayMetrics().density;
            // Sets 300ms animations, a drag rate of 0.5, a 64dp head height and no footer. At
            // density 2 the head height is 128px.
            config.setAnimDuration(300);
            config.setDragRate(0.5f);
            config.setHeadHeight(64 * density);
            config.setFootHeight(0);
        }

        @Override
        public void onBeginDrag(View scrollView) {
        }

        /**
         * Keeps the circle centred in the gap above the content, fading in over the first part of
         * the pull.
         */
        @Override
        public void onDragOffset(View scrollView, int state, float percent, float dragPercent, float offset, float footPercent, float footOffset) {
            // Hidden at rest so the indeterminate circle does not show above unpulled content.
            setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            // Centres the circle in the gap above the content. With a 72px header and a 128px
            // offset it sits at 28px, spanning 28 to 100. At offset 0 it sits 36px above the top.
            setTranslationY((offset - getLayoutParams().height) / 2f);
            // Fades in over the first head height of pull and stays opaque while refreshing. For
            // example, percent 0.5 gives alpha 0.5.
            setAlpha(state == STATE_REFRESHING ? 1f : Math.min(1f, percent));
        }

        @Override
        public boolean canPull(View target) {
            return true;
        }

        @Override
        public void onRefreshState(View scrollView, boolean isBottom) {
        }

        @Override
        public RefreshParamConfig getRefreshParamConfig() {
            return config;
        }
    }
}
