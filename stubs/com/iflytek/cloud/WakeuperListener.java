/*
 * Stand-in for the iFlytek speech SDK (MSC, package com.iflytek.cloud), which no registry serves.
 * Only the members the project calls. See SpeechRecognizer for where recognised text comes from.
 */
package com.iflytek.cloud;

/**
 * Events of voice wake-up.
 */
public interface WakeuperListener {
    /**
     * The SDK's interface also declares onResult.
     */
    void onError(SpeechError error);
}
