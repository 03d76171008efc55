package com.huawei.hms.push;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Huawei HMS push (not served by any registry here): a data message handed to
 * {@link HmsMessageService#onMessageReceived(RemoteMessage)}.
 */
public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? new HashMap<>() : data;
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }
}
