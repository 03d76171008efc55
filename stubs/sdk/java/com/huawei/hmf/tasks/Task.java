package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei's HMF task library (not served by any registry here): the result of an HMS
 * call. The HMS stand-ins answer at once, so every task is already complete when it is returned
 * and a listener added to it is called straight away.
 */
public class Task<TResult> {

    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (listener != null) {
            listener.onComplete(this);
        }
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
