/*
 * Tests the speech bridges, with the stub server running for the whole class; each test agrees to
 * the privacy terms and then opens a page. The speaking test follows the shadow TextToSpeech
 * through its start-up. A text sent before onInit is accepted, a second is refused as busy, and
 * stop clears the waiting text so that nothing is spoken when init completes. After init, a text
 * is spoken at once and stop finds nothing. The recognition test posts a generated WAV, checks
 * that the device recogniser got its raw samples, scripts the recogniser's answer or failure, and
 * awaits the page's callback.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.util.Base64;

import com.selrivo.youpu.server.StubServer;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * startSpeechSyn/stopSpeechSyn and translateVoice from a page, once the user agreed to the privacy
 * terms (which sets up iFlytek): the text is spoken, one synthesis at a time, and a recording the
 * page sends is decoded and recognised.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechBridgesTest {

    private static final String PAGE = "file:///android_asset/www/index.html";

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class and stopped after all its tests.
        PageAnswers.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void startSpeechSynSpeaksOneTextAtATimeAndStopSpeechSynEndsIt() throws Exception {
        PageAnswers.agreeToPrivacyTerms();
        PageBridge page = PageBridge.open(PAGE);

        // the device's speech engine is still starting: the text waits for it, and counts as speaking
        assertEquals("0", speak(page, "第一句").getString("error_code"));
        // The engine created by the first speak call; its shadow exposes the init listener and the
        // last spoken text.
        ShadowTextToSpeech speaker = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        JSONObject second = speak(page, "第二句");
        // While the first text still waits, a second gets error code 1 with the busy description.
        assertEquals("1", second.getString("error_code"));
        assertEquals("正在合成", second.getString("error_description"));
        assertEquals("0", PageAnswers.send(page, "stopSpeechSyn", PageAnswers.authorised("speech-agent")).getString("error_code"));
        // Init is reported only after the stop, so a text that had still been waiting would be
        // spoken now.
        speaker.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertNull("a stopped text was still spoken", speaker.getLastSpokenText());

        // once the engine is ready a text is spoken; when it has been said there is nothing to stop
        assertEquals("0", speak(page, "会议十点开始").getString("error_code"));
        assertEquals("会议十点开始", speaker.getLastSpokenText());
        JSONObject stop = PageAnswers.send(page, "stopSpeechSyn", PageAnswers.authorised("speech-agent"));
        assertEquals("1", stop.getString("error_code"));
        assertEquals("没有合成", stop.getString("error_description"));
    }

    private static JSONObject speak(PageBridge page, String text) throws Exception {
        // Every call is authorised as speech-agent, with the text added to the same JSON.
        return PageAnswers.send(page, "startSpeechSyn", PageAnswers.authorised("speech-agent").put("text", text));
    }

    @Test
    public void translateVoiceGivesTheRecordingsTextToThePage() throws Exception {
        PageAnswers.agreeToPrivacyTerms();
        PageBridge page = PageBridge.open(PAGE);

        // 8000 samples at 16 kHz, half a second; NO_WRAP keeps the Base64 on one line inside the
        // JSON.
        String recording = Base64.encodeToString(toneWav(16000, 8000), Base64.NO_WRAP);
        // post returns the callback id without waiting, because the answer only comes after the
        // recogniser is scripted below.
        String callbackId = PageAnswers.post(page, "translateVoice", PageAnswers.authorised("speech-agent").put("bytes", recording));
        // 8000 samples of 2 bytes each is 16000 bytes; the 44-byte header is not passed on.
        assertEquals("the device's recogniser did not get the recording's samples", 2 * 8000, DeviceRecogniser.heard().length);
        DeviceRecogniser.answers("明天出差");
        JSONObject answer = PageAnswers.await(page, callbackId);

        assertNotNull("the page got no answer", answer);
        assertEquals("明天出差", answer.getJSONObject("data").getString("text"));

        // the device's recogniser heard nothing it knows
        callbackId = PageAnswers.post(page, "translateVoice", PageAnswers.authorised("speech-agent").put("bytes", recording));
        // Takes the second request's recording, so that the scripted failure answers that request;
        // the bytes themselves are not checked.
        DeviceRecogniser.heard();
        DeviceRecogniser.fails(android.speech.SpeechRecognizer.ERROR_NO_MATCH);
        // ERROR_NO_MATCH reaches the page as error code 1.
        assertEquals("1", PageAnswers.await(page, callbackId).getString("error_code"));

        // a recording that is no audio file can't be decoded
        JSONObject refused = PageAnswers.send(page, "translateVoice", PageAnswers.authorised("speech-agent")
                .put("bytes", Base64.encodeToString("not audio".getBytes(StandardCharsets.US_ASCII), Base64.NO_WRAP)));
        // Sent and answered at once, because bytes that are not audio are refused before any
        // recogniser is involved.
        assertEquals("1", refused.getString("error_code"));
        assertEquals("decodeFail", refused.getString("error_description"));
    }

    /** A 16-bit mono PCM wave file of a loud square tone, samples long. */
    private static byte[] toneWav(int sampleRate, int samples) {
        // A 44-byte header plus 2 bytes per sample; for example, 8000 samples give 16044 bytes.
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its first 8 bytes: the 36 remaining header bytes
        // plus the data.
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        // A 16-byte fmt chunk: format 1 (PCM), 1 channel, the sample rate, a byte rate of rate *
        // 2, a block align of 2 and 16 bits per sample.
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(2 * sampleRate).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * samples);
        for (int i = 0; i < samples; i++) {
            // Eight samples high and eight low make a period of 16 samples, which at 16 kHz is a 1
            // kHz square wave of amplitude 8000.
            wav.putShort((short) (i % 16 < 8 ? 8000 : -8000));
        }
        return wav.array();
    }
}
