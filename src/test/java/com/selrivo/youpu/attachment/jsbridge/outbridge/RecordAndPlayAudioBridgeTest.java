/*
 * Drives the record and playback bridges through a page. It grants the microphone, starts
 * recording, and polls the music storage folder until the single recording file holds more than
 * 1000 bytes. It then stops and checks that the Base64 bytes returned start with an MP3 frame, and
 * sends those same bytes back to startPlayAudio. The shadow player gives media info only for a
 * file in that folder whose bytes equal the recording, so playback succeeds only if the bridge
 * wrote exactly those bytes to disk there.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.util.Base64;

import com.galnovex.cysatec.base.esn.util.StorageUtil;
import com.selrivo.youpu.manager.AudioPlayManager;
import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * startRecord/stopRecord record from the microphone (AudioRecordManager, MP3) and give the page the
 * recording; startPlayAudio plays it back (AudioPlayManager) and tells the page when it has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordAndPlayAudioBridgeTest {

    @After
    public void tearDown() {
        // Clears the media-info provider set in the test, so a later test in the same JVM does not
        // find only this recording playable.
        ShadowMediaPlayer.resetStaticState();
    }

    @Test
    public void aRecordingIsMadeAndPlayedBack() throws Exception {
        // Granted before the page opens, so that startRecord may use the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PageBridge page = PageBridge.open("file:///android_asset/www/index.html");

        assertEquals("0", PageAnswers.send(page, "startRecord", new JSONObject()).getString("error_code"));
        // the microphone records in real time: stop once some audio is in the file
        File musicDir = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_MUSIC);
        // Waits 10 s at most; if the file never grows, the loop just ends and stopRecord is still
        // sent, so the failure shows in the assertions below rather than as a hang.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            File[] files = musicDir.listFiles();
            // Needs exactly one file in the folder, so any other file there keeps the loop waiting
            // until the deadline.
            if (files != null && files.length == 1 && files[0].length() > 1000) {
                break;
            }
            Thread.sleep(20);
        }
        JSONObject stopped = PageAnswers.send(page, "stopRecord", new JSONObject());
        assertEquals("0", stopped.getString("error_code"));
        byte[] mp3 = Base64.decode(stopped.getJSONObject("data").getString("bytes"), Base64.DEFAULT);
        // An MP3 frame header starts with 11 set sync bits: the first byte is 0xff, and the second
        // has its top three bits set. For example, 0xff 0xfb passes because 0xfb & 0xe0 is 0xe0.
        assertTrue("an MP3 frame", mp3.length > 100 && (mp3[0] & 0xff) == 0xff && (mp3[1] & 0xe0) == 0xe0);

        // the player knows only a file holding exactly the recording (300 ms long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The folder is listed again at play time, and a source must match both a file's path,
            // as a DataSource, and its full content.
            for (File file : musicDir.listFiles()) {
                try {
                    if (DataSource.toDataSource(file.getPath()).equals(source)
                            && Arrays.equals(Files.readAllBytes(file.toPath()), mp3)) {
                        // 300 ms duration and no preparation delay.
                        return new ShadowMediaPlayer.MediaInfo(300, 0);
                    }
                } catch (Exception e) {
                    // The provider lambda cannot throw checked exceptions, so a read failure is
                    // rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
            // Any other source gets no media info.
            return null;
        });
        JSONObject played = PageAnswers.send(page, "startPlayAudio",
                new JSONObject().put("bytes", stopped.getJSONObject("data").getString("bytes")).put("callback", "onPlayEnd"));
        assertEquals("0", played.getString("error_code"));
        // Each idle lets queued work run; the first brings the player to playing, and the further
        // ones carry the 300 ms clip to its end and the end notice to the page.
        PageBridge.idle();
        assertTrue(AudioPlayManager.getInstance().isPlaying());
        PageBridge.idle();
        PageBridge.idle();
        PageBridge.idle();
        // The callback name sent with startPlayAudio comes back as the handlerName of the page's
        // last message.
        assertEquals("onPlayEnd", page.lastMessageToPage().getString("handlerName"));
    }
}
