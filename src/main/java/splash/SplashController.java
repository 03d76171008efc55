/*
 * Drives the splash screen: binds its image, ad container, skip label and bottom image, and shows
 * a server-supplied image when the bean is valid. It may run its own countdown that calls
 * listener.next at the end. The remaining time survives pause and resume, so a countdown picks up
 * where it stopped. counting and mediaShown decide whether a tap on skip leaves the splash. Once
 * an ad reports it is shown, the countdown stops but skip stays active.
 */
package splash;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.quavatro.core.bean.core.SplashBean;

import smo.edian.yulu.R;

/**
 * 启动页: 显示服务器下发的启动图或默认启动图, 倒计时结束或点击跳过后进入下一步
 */
public class SplashController implements View.OnClickListener {

    /**
     * 启动页显示时长, 毫秒
     */
    public static final long SPLASH_MILLIS = 3000L;

    public final SplashListener listener;
    public final SimpleDraweeView imageView;
    public final ViewGroup adContainer;
    public final TextView skipView;
    public final ImageView bottomView;
    private CountDownTimer timer;
    /**
     * Time left in milliseconds; updated on each tick and used as the length of a restarted timer.
     */
    private long remaining = SPLASH_MILLIS;
    /**
     * True while this controller's own countdown should run; resume restarts the timer only then.
     */
    private boolean counting;
    /**
     * Once set, a tap on skip leaves the splash even with no countdown running.
     */
    private boolean mediaShown;

    public SplashController(Activity activity, SplashListener listener) {
        this.listener = listener;
        imageView = activity.findViewById(R.id.splash_image);
        adContainer = activity.findViewById(R.id.splash_container);
        skipView = activity.findViewById(R.id.splash_skip);
        bottomView = activity.findViewById(R.id.splash_bottom);
        // The skip view must be in the activity's layout; the controller is its click listener.
        skipView.setOnClickListener(this);
    }

    public void startWithSplash(Activity activity, SplashBean bean, int bottomOffset, int topOffset) {
        // Shows the content without a countdown; the listener then decides what follows.
        show(bean, topOffset);
        listener.onStartSplash();
    }

    public void startDefault(Activity activity, int bottomOffset, int topOffset) {
        show(null, topOffset);
        listener.onStartSplash();
    }

    /**
     * 显示启动页内容
     *
     * @param countDown 是否由启动页自己倒计时, 显示广告时由广告计时
     */
    public void showContent(SplashBean bean, int bottomOffset, int topOffset, boolean countDown) {
        show(bean, topOffset);
        // Only with countDown does the skip label appear and the timer start; otherwise the ad or
        // the caller decides when to leave.
        if (countDown) {
            skipView.setVisibility(View.VISIBLE);
            counting = true;
            startTimer();
        }
    }

    private void show(SplashBean bean, int bottomRes) {
        // A null or invalid bean leaves whatever image the layout already shows.
        if (bean != null && bean.isValid()) {
            imageView.setImageURI(bean.getIconUri());
        }
        // Zero means no resource, so the bottom image is left as it is.
        if (bottomRes != 0) {
            bottomView.setImageResource(bottomRes);
        }
    }

    private void startTimer() {
        // Any running timer is cancelled first so two never count at once.
        cancelTimer();
        // Counts from remaining rather than SPLASH_MILLIS, ticking every 200 ms, so a resumed
        // countdown continues.
        timer = new CountDownTimer(remaining, 200L) {
            @Override
            public void onTick(long millisUntilFinished) {
                remaining = millisUntilFinished;
                // Rounds up to whole seconds: 2001 ms shows 3s, 2000 shows 2s, 1 shows 1s.
                skipView.setText("跳过 " + (millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Clearing counting keeps resume from restarting a finished countdown.
                remaining = 0;
                counting = false;
                listener.next();
            }
        };
        timer.start();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 广告开始显示, 启动页不再计时
     */
    public void onMediaShown() {
        counting = false;
        mediaShown = true;
        // remaining keeps its value, but resume no longer restarts the timer since counting is
        // false.
        cancelTimer();
        skipView.setVisibility(View.VISIBLE);
    }

    public TextView getSkipView() {
        return skipView;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public void pause() {
        // remaining is kept, so resume continues from the last tick.
        cancelTimer();
    }

    public void resume() {
        if (counting) {
            startTimer();
        }
    }

    public void destroy() {
        // Clearing counting keeps a later resume from restarting the timer.
        counting = false;
        cancelTimer();
    }

    /**
     * 跳过: 启动页倒计时中或广告显示中都进入下一步
     */
    @Override
    public void onClick(View v) {
        // A tap in neither state, e.g. before any countdown or ad, does nothing.
        if (counting || mediaShown) {
            counting = false;
            // The timer is cancelled before next so its onFinish cannot call next a second time.
            cancelTimer();
            listener.next();
        }
    }

    /**
     * 启动页流程
     */
    public interface SplashListener {

        /**
         * 启动页已显示, 决定接下来显示广告、询问授权或由启动页倒计时
         */
        void onStartSplash();

        /**
         * 离开启动页
         */
        void next();
    }
}
