/*
 * Tracks the app's activities through Application lifecycle callbacks. It keeps a list of live
 * activities in creation order, whose last element is treated as the top. It also counts
 * activities that have started but not stopped, which tells whether the app is in the foreground.
 * Resume and pause are forwarded to Umeng analytics through MobclickAgent.
 */
package app.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /**
     * A Vector, so each single add or remove from a lifecycle callback is synchronized; index 0
     * holds the oldest activity.
     */
    public final List<Activity> activities = new Vector<>();
    /**
     * Goes up in onActivityStarted and down in onActivityStopped; two started and one stopped
     * leaves 1, so isForeground stays true.
     */
    public int startedCount = 0;

    public Activity findActivity(Class<? extends Activity> clz) {
        if (clz == null) {
            return null;
        }
        // Returns the oldest match, since the list is in creation order; an instance of a subclass
        // also matches.
        for (Activity activity : activities) {
            if (activity != null && clz.isInstance(activity)) {
                return activity;
            }
        }
        return null;
    }

    public Activity find(Class<? extends Activity> clz) {
        return findActivity(clz);
    }

    public void finishAll() {
        //先移到末尾，再从栈顶倒序关闭
        ListIterator<Activity> iterator = activities.listIterator();
        while (iterator.hasNext()) {
            iterator.next();
        }
        while (iterator.hasPrevious()) {
            Activity activity = iterator.previous();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            // Removing through the iterator keeps the backward walk valid; each finished
            // activity's later onActivityDestroyed then finds nothing to remove.
            iterator.remove();
        }
        activities.clear();
    }

    public Activity getTopActivity() {
        int size = activities.size();
        return size < 1 ? null : activities.get(size - 1);
    }

    public Activity getCurrent() {
        return getTopActivity();
    }

    /**
     * Returns the live list rather than a copy, so changes by callers alter the tracking.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    public boolean isForeground() {
        return this.startedCount > 0;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Removing first keeps each activity in the list at most once and places it at the end,
        // making it the top.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        activities.remove(activity);
    }
}
