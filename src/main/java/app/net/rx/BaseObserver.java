/*
 * RxJava Observer that keeps the Disposable from onSubscribe and releases it when the stream
 * errors or completes; subclasses override onNext and may call dispose to cancel early.
 */
package app.net.rx;

import androidx.annotation.NonNull;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

public class BaseObserver<T> implements Observer<T> {
    public Disposable disposable;

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        disposable = d;
    }

    /**
     * Can be called repeatedly: it disposes only a live subscription, then drops the reference.
     */
    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    @Override
    public void onNext(@NonNull T t) {

    }

    @Override
    public void onError(@NonNull Throwable e) {
        dispose();
    }

    @Override
    public void onComplete() {
        dispose();
    }
}
