/*
 * An event with false is still posted like any other, so receivers must check isClose before
 * acting.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * Asks an open scan screen to close itself when close is true.
 */
public class CloseScanQrEvent {

    private boolean close;

    public CloseScanQrEvent(boolean close) {
        this.close = close;
    }

    public boolean isClose() {
        return close;
    }
}
