/*
 * Adapts CountDownTimer by forwarding each tick's remaining milliseconds and the final finish to a
 * Listener given at construction; a null listener lets the timer run without effect.
 */
package timer;

import android.os.CountDownTimer;

/**
 * 短信验证码倒计时, 每次计时与结束都交给 Listener
 */
public class SmsCountDownTimer extends CountDownTimer {

    public final Listener listener;

    public SmsCountDownTimer(long millisInFuture, long countDownInterval, Listener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    public interface Listener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
