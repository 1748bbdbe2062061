package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.galnovex.cysatec.base.esn.view.VoiceAnimationDialog;
import com.selrivo.youpu.server.StubServer;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

/**
 * voiceToText from a page: once the user agreed to the privacy terms (which sets up iFlytek), the
 * recogniser hears the microphone, the device's recogniser turns it into text, and the page gets it,
 * or hears that recognition failed.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceToTextBridgeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PageAnswers.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void voiceToTextGivesTheRecognisedSpeechToThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PageAnswers.agreeToPrivacyTerms();
        // the microphone hears half a second of a loud tone, then silence
        int[] samplesRead = new int[1];
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    int n = samplesRead[0]++;
                    short sample = n < 8000 ? (short) (n % 16 < 8 ? 8000 : -8000) : 0;
                    audioData[offsetInBytes + i] = (byte) sample;
                    audioData[offsetInBytes + i + 1] = (byte) (sample >> 8);
                }
                return sizeInBytes;
            }
        });
        PageBridge page = PageBridge.open("file:///android_asset/www/index.html");
        String callbackId = PageAnswers.post(page, "voiceToText", PageAnswers.authorised("voice-agent").put("isShowUI", true));

        // what was heard goes to the device's recogniser: the tone and the silence that ended it
        // (vad_eos, 1 s), 16-bit at 16 kHz
        int heardBytes = DeviceRecogniser.heard().length;
        assertTrue(heardBytes >= 2 * 8000 && heardBytes < 2 * 16000 * 3);
        DeviceRecogniser.answers("打开导航");
        JSONObject answer = PageAnswers.await(page, callbackId);

        assertEquals("打开导航", answer.getJSONObject("data").getString("text"));
        // the listening animation was shown, and closed at the end of speech
        assertTrue(ShadowDialog.getLatestDialog() instanceof VoiceAnimationDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the device's recogniser knows nothing it heard: the page hears that recognition failed
        samplesRead[0] = 0;
        callbackId = PageAnswers.post(page, "voiceToText", PageAnswers.authorised("voice-agent").put("isShowUI", false));
        DeviceRecogniser.heard();
        DeviceRecogniser.fails(android.speech.SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("1", PageAnswers.await(page, callbackId).getString("error_code"));
    }
}
