/*
 * Reports whether starting location succeeded; the public field stays writable.
 */
package com.galnovex.cysatec.base.esn.data;

public class StartLocationEvent {
    public boolean isStartSuccess;

    public StartLocationEvent(boolean isStartSuccess) {
        this.isStartSuccess = isStartSuccess;
    }
}
