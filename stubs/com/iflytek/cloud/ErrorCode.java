/*
 * Stand-in for the iFlytek speech SDK (MSC, package com.iflytek.cloud), which no registry serves.
 * Only the members the project calls. See SpeechRecognizer for where recognised text comes from.
 */
package com.iflytek.cloud;

/**
 * Error codes of the SDK (the values iFlytek uses).
 */
public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The server heard no speech ("您好像没有说话哦"). */
    public static final int MSP_ERROR_NO_DATA = 10118;
    /** No network connection to the speech cloud. */
    public static final int ERROR_NO_NETWORK = 20001;
    /** The speech cloud answered with an error. */
    public static final int ERROR_NET_EXCEPTION = 20003;
    /** No text matched the speech. */
    public static final int ERROR_NO_MATCH = 20005;
    /** Recording failed. */
    public static final int ERROR_AUDIO_RECORD = 20006;
    public static final int ERROR_INVALID_PARAM = 20012;
    public static final int ERROR_ENGINE_NOT_SUPPORTED = 21002;
    public static final int ERROR_ENGINE_INIT_FAIL = 21003;
    public static final int ERROR_ENGINE_CALL_FAIL = 21004;

    private ErrorCode() {
    }
}
