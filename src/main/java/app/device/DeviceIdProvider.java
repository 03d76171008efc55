package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识: 首次获取时生成随机 id 并保存, 之后一直使用同一个值(卸载重装后重新生成)
 */
public class DeviceIdProvider {

    public static final String PREFS_NAME = "device_info";
    public static final String KEY_UUID = "uuid";

    public String deviceId;

    public synchronized String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId) || context == null) {
            return deviceId;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_UUID, id).apply();
        }
        deviceId = id;
        return deviceId;
    }
}
