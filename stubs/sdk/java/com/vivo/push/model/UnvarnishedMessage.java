package com.vivo.push.model;

import java.io.Serializable;

/**
 * Stand-in for vivo push (not served by any registry here): a pass-through message handed to
 * OpenClientPushMessageReceiver.onTransmissionMessage. The misspelt getter is the SDK's own name,
 * which the app calls.
 */
public class UnvarnishedMessage implements Serializable {

    private final int targetType;
    private final String targetContent;

    public UnvarnishedMessage(int targetType, String targetContent) {
        this.targetType = targetType;
        this.targetContent = targetContent;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return targetContent;
    }
}
