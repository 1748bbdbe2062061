/*
 * Stand-in for the iFlytek speech SDK (MSC, package com.iflytek.cloud), which no registry serves.
 * Only the members the project calls. See SpeechRecognizer for where recognised text comes from.
 */
package com.iflytek.cloud;

/**
 * An error the SDK reports to a listener.
 */
public class SpeechError extends Exception {

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description + " (" + errorCode + ")");
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return description;
    }
}
