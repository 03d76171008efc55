package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei's HMF task library: called once a {@link Task} has completed.
 */
public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
