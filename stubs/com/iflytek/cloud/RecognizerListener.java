/*
 * Stand-in for the iFlytek speech SDK (MSC, package com.iflytek.cloud), which no registry serves.
 * Only the members the project calls. See SpeechRecognizer for where recognised text comes from.
 */
package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Events of one recognition session, delivered on the main thread.
 */
public interface RecognizerListener {
    /** Input volume 0..30 and the audio just taken. */
    void onVolumeChanged(int volume, byte[] data);

    /** Recording has started; the user may speak. */
    void onBeginOfSpeech();

    /** Input has ended (silence after speech, stopListening, or the time limit). */
    void onEndOfSpeech();

    /** A result; isLast marks the final one of the session. */
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
