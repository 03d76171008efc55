/*
 * Receives Xiaomi push SDK broadcasts and forwards them to PushManager. A tapped notification is
 * dispatched with its title, description and extras, then reported back to the SDK as clicked. A
 * pass-through message is dispatched with its extras. A register result enables push on success
 * and schedules a token check with the outcome.
 */
package cn.quavatro.push.xiaomi;

import android.content.Context;

import cn.quavatro.push.PushManager;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushMessageReceiver extends com.xiaomi.mipush.sdk.PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        PushManager.getInstance().dispatchNotification(context, miPushMessage.getTitle(), miPushMessage.getDescription(), miPushMessage.getExtra());
        MiPushClient.reportMessageClicked(context, miPushMessage);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PushManager.getInstance().dispatchMessage(context, message.getExtra());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if("register".equals(message.getCommand())){
            // Result code 0 counts as success; push is enabled only in that case.
            if(message.getResultCode() == 0L){
                MiPushClient.enablePush(context);
            }
            // Runs on failure too, passing false, so PushManager learns of every register outcome.
            PushManager.getInstance().scheduleTokenCheck(message.getResultCode() == 0L);
        }
    }
}
