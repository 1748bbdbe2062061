/*
 * Has a single public mutable field, so a receiver reads resultCode directly and can compare it
 * with the Activity result constants.
 */
package com.galnovex.cysatec.base.esn.data;

/**
 * Event that carries the result code of an activity started for a result on behalf of a
 * component that is not an activity (for example a bridge that asked to turn on Bluetooth).
 */
public class ActivityResultEvent {
    public int resultCode;

    public ActivityResultEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
