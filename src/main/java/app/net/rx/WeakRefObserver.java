/*
 * Observer that holds its target through a WeakReference and forwards events and errors only while
 * the target is still reachable, so a pending stream does not keep it alive.
 */
package app.net.rx;

import io.reactivex.annotations.NonNull;

import java.lang.ref.WeakReference;

public abstract class WeakRefObserver<O, T> extends BaseObserver<T> {
    public final WeakReference<O> target;
    public final boolean clearOnFinish;

    public WeakRefObserver(O target) {
        this(target, true);
    }

    /**
     * clearOnFinish, true by default, clears the reference after completion or error so no later
     * callback reaches the target; a null target leaves the reference null and every callback is
     * skipped.
     */
    public WeakRefObserver(O target, boolean clearOnFinish) {
        this.target = target == null ? null : new WeakReference<O>(target);
        this.clearOnFinish = clearOnFinish;
    }

    public abstract void onNextWithTarget(@NonNull O target, T event);

    public abstract void onErrorWithTarget(@NonNull O target, Throwable throwable);

    public void clearTarget() {
        if (target != null) target.clear();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (clearOnFinish) {
            clearTarget();
        }
    }

    @Override
    public void onError(@NonNull Throwable e) {
        // The target callback runs before super disposes the subscription.
        O t = target != null ? target.get() : null;
        if (t != null) {
            onErrorWithTarget(t, e);
        }
        super.onError(e);
        if (clearOnFinish) {
            clearTarget();
        }
    }

    @Override
    public void onNext(@NonNull T event) {
        O t = target != null ? target.get() : null;
        if (t != null) {
            onNextWithTarget(t, event);
        }
    }

}
