/*
 * Carries no data; only its type distinguishes this event.
 */
package com.galnovex.cysatec.base.esn.data;

public class SetGesturePasswordEvent {
    public SetGesturePasswordEvent() {
        super();
    }
}
