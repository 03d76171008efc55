package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UnvarnishedMessage;

import java.io.Serializable;

/**
 * Stand-in for vivo push (not served by any registry here): the receiver the app extends. Delivery
 * is a broadcast to the app's package with action {@link #ACTION}: an extra {@link #EXTRA_REG_ID}
 * goes to onReceiveRegId, an extra {@link #EXTRA_MESSAGE} (UnvarnishedMessage) to
 * onTransmissionMessage. The app's manifest declares its subclass with an intent filter for
 * ACTION.
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_REG_ID = "reg_id";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra(EXTRA_REG_ID);
        if (regId != null) {
            onReceiveRegId(context, regId);
        }
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof UnvarnishedMessage) {
            onTransmissionMessage(context, (UnvarnishedMessage) message);
        }
    }

    public abstract void onTransmissionMessage(Context context, UnvarnishedMessage message);

    public abstract void onReceiveRegId(Context context, String regId);
}
