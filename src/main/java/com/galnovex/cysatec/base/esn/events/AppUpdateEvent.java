/*
 * Immutable carrier of a server error code and its description. Both are fixed in the constructor
 * and have getters only, so every subscriber reads the same values.
 */
package com.galnovex.cysatec.base.esn.events;

/**
 * Posted when the server answers with an error code that logs the user out, carrying that code
 * and the server's error description.
 */
public class AppUpdateEvent {

    private int errorCode;
    private String errorDescription;

    public AppUpdateEvent(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
