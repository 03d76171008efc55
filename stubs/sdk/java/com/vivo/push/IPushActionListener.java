package com.vivo.push;

/**
 * Stand-in for vivo push (not served by any registry here): told the outcome of a PushClient
 * call; state 0 is success.
 */
public interface IPushActionListener {

    void onStateChanged(int state);
}
