/*
 * CountDownTimer that forwards its ticks and its finish to a MediaListener, tagging each callback
 * with the platform type given at construction; the caller still has to call start().
 */
package media;

import android.os.CountDownTimer;

/**
 * 开屏广告倒计时: 每个间隔回调 onMediaTick, 结束时回调 onMediaDismissed
 */
public class SplashCountDown extends CountDownTimer {

    private final int type;
    private final MediaListener callback;

    public SplashCountDown(int type, MediaListener callback, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A null callback is allowed; the timer then runs without reporting anything.
        if (callback != null) {
            callback.onMediaTick(type, millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.onMediaDismissed(type);
        }
    }
}
