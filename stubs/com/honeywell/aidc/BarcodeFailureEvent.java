package com.honeywell.aidc;

/**
 * Stand-in for the Honeywell Data Collection SDK's BarcodeFailureEvent: a decode attempt that read
 * nothing.
 */
public class BarcodeFailureEvent {

    private final String timestamp;

    public BarcodeFailureEvent(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
