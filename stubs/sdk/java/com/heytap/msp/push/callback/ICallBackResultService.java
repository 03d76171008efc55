package com.heytap.msp.push.callback;

/**
 * Stand-in for Oppo/Heytap push (not served by any registry here): told the outcome of
 * HeytapPushManager calls. Code 0 is success.
 */
public interface ICallBackResultService {

    void onRegister(int code, String registerId, String packageName, String miniPackageName);

    void onUnRegister(int code, String packageName, String miniPackageName);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String pushTime);

    void onError(int code, String message, String packageName, String miniPackageName);
}
