/*
 * Passes an activity result to handleResult only while the owner held through a weak reference
 * still exists, so the callback never keeps the owner alive. After the first result, whether
 * delivered or dropped, the reference is cleared, so later results go nowhere.
 */
package cn.quavatro.core.app.common;

import androidx.activity.result.ActivityResultCallback;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public abstract class WeakActivityResultCallback<O, T> implements ActivityResultCallback<T> {

    public final WeakReference<O> ownerRef;

    public WeakActivityResultCallback(@NonNull O owner) {
        this.ownerRef = owner == null ? null : new WeakReference<O>(owner);
    }

    public void clearOwner() {
        if (ownerRef != null) {
            ownerRef.clear();
        }
    }

    @Override
    public final void onActivityResult(T t) {

        final O owner = (ownerRef == null ? null : ownerRef.get());
        // A null result is dropped the same way as an owner that has been collected.
        if (owner != null && t != null) {
            handleResult(owner, t);
        }
        // 结果只分发一次，之后释放对宿主的引用
        clearOwner();

    }

    public abstract void handleResult(@NonNull O owner, @NonNull T t);

}
