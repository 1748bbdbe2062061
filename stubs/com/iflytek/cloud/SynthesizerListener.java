/*
 * Stand-in for the iFlytek speech SDK (MSC, package com.iflytek.cloud), which no registry serves.
 * Only the members the project calls. See SpeechRecognizer for where recognised text comes from.
 */
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Events of one synthesis (text to speech), delivered on the main thread.
 */
public interface SynthesizerListener {
    void onSpeakBegin();

    /**
     * This stub's synthesizer never calls onBufferProgress, which the SDK reports while
     * synthesising.
     */
    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    /** The speech ended; error is null when it was spoken to the end. */
    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
