/*
 * Receives a text result or error, plus notices when an activity is created or finished.
 */
package com.galnovex.ai.xiaoyoulibrary.speech.callback;

public interface SpeechCallback {
    void onResult(String result);

    void onError(String error);

    void onActivityCreate();

    void onActivityFinish();
}
