package com.huawei.hms.common;

/**
 * Stand-in for Huawei HMS core (not served by any registry here): the error an HMS call throws.
 * Here HmsInstanceId throws it when no app id is configured.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
