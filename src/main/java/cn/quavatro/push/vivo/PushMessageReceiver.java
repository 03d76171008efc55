/*
 * Receives pass-through messages from the vivo push SDK and hands their target content to
 * ClickListeners when the target type is 3. Registration IDs delivered to onReceiveRegId are
 * ignored.
 */
package cn.quavatro.push.vivo;

import android.content.Context;

import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import router.ClickListeners;

public class PushMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage unvarnishedMessage) {
        // 按需要处理透传消息
        if(3 == unvarnishedMessage.getTargetType()){
            ClickListeners.getInstance().handle(context, this, unvarnishedMessage.getTragetContent());
        }
    }

    @Override
    public void onReceiveRegId(Context context, String token) {

    }
}
