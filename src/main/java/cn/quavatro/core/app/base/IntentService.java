/*
 * Runs queued intents one at a time on a private HandlerThread. Each start command becomes a
 * message that carries the intent and its start id. The handler calls onHandleIntent and then
 * stopSelf for that id, so the service stops once its latest start has been handled.
 */
package cn.quavatro.core.app.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

public abstract class IntentService extends Service {

    public String name;
    public boolean redelivery;
    public Looper looper;
    public ServiceHandler serviceHandler;

    public IntentService(String name) {
        this.name = name;
    }

    public void setRedelivery(boolean value) {
        this.redelivery = value;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One background thread per service instance; its name includes the name given to the
        // constructor.
        HandlerThread handlerThread = new HandlerThread("IntentService[" + this.name + "]");
        handlerThread.start();
        this.looper = handlerThread.getLooper();
        this.serviceHandler = new ServiceHandler(this.looper);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops any messages still queued.
        this.looper.quit();
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        Message message = this.serviceHandler.obtainMessage();
        // The start id travels with the message so that stopSelf(startId) can tell whether newer
        // starts are still pending.
        message.arg1 = startId;
        message.obj = intent;
        this.serviceHandler.sendMessage(message);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_REDELIVER_INTENT makes the system restart the service and resend the intent if the
        // process is killed. START_NOT_STICKY does not restart it.
        return this.redelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @WorkerThread
    public abstract void onHandleIntent(@Nullable Intent intent);

    public final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent) msg.obj);
            // stopSelf(int) stops the service only if this id is the most recent one, so later
            // queued starts keep the service running.
            stopSelf(msg.arg1);
        }
    }
}
