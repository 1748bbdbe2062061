/*
 * Stand-in for com.vivo.push.IPushActionListener of the vivo push SDK (not served): the result of
 * PushClient.turnOnPush / turnOffPush; state 0 is success.
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
