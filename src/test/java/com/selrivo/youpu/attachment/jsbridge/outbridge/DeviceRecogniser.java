/*
 * Lets tests catch the speech recognitions the app starts on Robolectric's SpeechRecognizer and
 * answer them. heard waits for a recogniser not seen before that has been given an intent, keeps
 * it in current, and returns the audio from the intent's audio source. answers and fails then
 * deliver results or an error to that same recogniser, so heard must be called first.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.selrivo.youpu.testing.PageBridge;

import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/** The device's speech recogniser (Robolectric's), which the iFlytek stand-in hands what it heard to. */
final class DeviceRecogniser {

    /**
     * Shared by every caller; it lets heard skip the recogniser it already returned, and tells
     * answers and fails which one to drive.
     */
    private static SpeechRecognizer current;

    private DeviceRecogniser() {
    }

    /** Waits (10 s) for the next recognition the app starts, and returns the audio it handed on. */
    static byte[] heard() throws Exception {
        Intent asked = null;
        // Polls every 10 ms, idling the looper each time, for up to 10 seconds.
        for (long end = System.currentTimeMillis() + 10_000; asked == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            PageBridge.idle();
            SpeechRecognizer latest = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
            if (latest != null && latest != current && shadowOf(latest).getLastRecognizerIntent() != null) {
                current = latest;
                asked = shadowOf(latest).getLastRecognizerIntent();
            }
        }
        assertNotNull("the device's recogniser was not asked", asked);
        ParcelFileDescriptor audio = asked.getParcelableExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE);
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(audio)) {
            // Reads the descriptor to its end; try-with-resources closes the stream and with it
            // the descriptor.
            return in.readAllBytes();
        }
    }

    /** The recogniser hears text. */
    static void answers(String text) {
        Bundle results = new Bundle();
        // Exactly one result, the given text, under the recognition-results key.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(text)));
        shadowOf(current).triggerOnResults(results);
    }

    static void fails(int error) {
        shadowOf(current).triggerOnError(error);
    }
}
