/*
 * Stand-in for the iFlytek speech SDK (MSC, package com.iflytek.cloud), which no registry serves.
 * Only the members the project calls. See SpeechRecognizer for where recognised text comes from.
 */
package com.iflytek.cloud;

/**
 * Told when an engine object is ready (code ErrorCode.SUCCESS) or failed.
 */
public interface InitListener {
    void onInit(int code);
}
