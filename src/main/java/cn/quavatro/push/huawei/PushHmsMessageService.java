/*
 * HMS service callbacks: each received message's data map goes to PushManager.dispatchMessage, and
 * a refreshed token is handed to the current platform only when it is the Huawei implementation,
 * which caches it and schedules start.
 */
package cn.quavatro.push.huawei;

import cn.quavatro.push.PushManager;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class PushHmsMessageService extends HmsMessageService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        PushManager.getInstance().dispatchMessage(this.getApplicationContext(), remoteMessage.getDataOfMap());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        if (null != PushManager.getInstance().getPlatform() && PushManager.getInstance().getPlatform() instanceof HuaweiPushPlatform) {
            ((HuaweiPushPlatform)PushManager.getInstance().getPlatform()).setToken(token);
        }
    }
}
