/*
 * Stand-in for com.vivo.push.util.VivoPushException of the vivo push SDK (not served): thrown by
 * PushClient.initialize when the app's push settings are missing.
 */
package com.vivo.push.util;

public class VivoPushException extends Exception {

    public VivoPushException(String message) {
        super(message);
    }
}
