/*
 * Runs background tasks one at a time, in submission order, on a single-thread executor. It also
 * runs work on the main thread, directly when already there and otherwise posted through a lazily
 * created main-looper Handler. release shuts the executor down and drops the instance, so the next
 * getInstance builds a new one.
 */
package app.support;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadHelper {

    public static ThreadHelper instance;

    public final ExecutorService executor;
    public Handler mainHandler;

    public static ThreadHelper getInstance() {
        if (instance == null) {
            instance = new ThreadHelper();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.shutdown();
            instance = null;
        }
    }

    public ThreadHelper() {
        executor = Executors.newSingleThreadExecutor();
    }

    public void execute(Runnable action) {
        // Once the executor is shut down, tasks are dropped without an error.
        if (!executor.isShutdown()) {
            executor.execute(action);
        }
    }

    public void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    public synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public final void shutdown() {
        executor.shutdown();
        mainHandler = null;
    }
}
