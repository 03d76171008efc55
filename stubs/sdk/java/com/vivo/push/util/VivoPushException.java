package com.vivo.push.util;

/**
 * Stand-in for vivo push (not served by any registry here): thrown by PushClient.initialize when
 * it is given no config or the privacy statement is not agreed.
 */
public class VivoPushException extends Exception {

    public VivoPushException(String message) {
        super(message);
    }
}
