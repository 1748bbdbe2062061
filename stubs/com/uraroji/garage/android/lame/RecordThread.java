/*
 * Stand-in for RecordThread of the LAME recording library (package com.uraroji.garage.android.lame,
 * native LAME through JNI), which no registry serves. Only the members the project calls. It records
 * for real through android.media.AudioRecord and encodes MP3 with jump3r (de.sciss:jump3r, a Java
 * port of LAME), writing the .mp3 file at the path it was given.
 */
package com.uraroji.garage.android.lame;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records mono 16-bit audio from the microphone into an MP3 file until {@link #stopThread()}.
 * Messages to the handler: {@link #MSG_REC_STARTED} when recording runs, {@link #MSG_REC_FAILED}
 * when the microphone cannot be used (or the file cannot be written), {@link #MSG_REC_STOPPED} with
 * the file path as obj once the file is complete.
 */
public class RecordThread extends Thread {

    private static final String TAG = "RecordThread";

    public static final int MSG_REC_STARTED = 0;
    public static final int MSG_REC_FAILED = 4;
    public static final int MSG_REC_STOPPED = 9;

    /** MP3 bit rate, kbit/s: plenty for speech at the low sample rates used. */
    static final int BIT_RATE = 32;
    /** How long stopThread waits for the file to be finished. */
    static final long STOP_WAIT_MS = 5000;

    private final String filePath;
    private final int sampleRate;
    private volatile Handler handler;
    private volatile boolean running = true;
    private volatile boolean paused;

    public RecordThread(String filePath, int sampleRate) {
        super(TAG);
        this.filePath = filePath;
        this.sampleRate = sampleRate;
    }

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    /**
     * While paused the microphone keeps running but its audio is left out of the file.
     */
    public void setPause(boolean pause) {
        paused = pause;
    }

    /**
     * Ends the recording and waits (at most {@link #STOP_WAIT_MS}) until the file is complete, so
     * the caller can read it right after.
     */
    public void stopThread() {
        running = false;
        if (Thread.currentThread() != this && isAlive()) {
            try {
                join(STOP_WAIT_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void run() {
        int chunkBytes = Math.max(2, sampleRate / 10 * 2); // 100 ms of 16-bit mono
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, chunkBytes * 4));
        } catch (RuntimeException e) {
            Log.w(TAG, "microphone not available: " + e);
            send(MSG_REC_FAILED, null);
            return;
        }
        try {
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                send(MSG_REC_FAILED, null);
                return;
            }
            try {
                record.startRecording();
            } catch (IllegalStateException e) {
                send(MSG_REC_FAILED, null);
                return;
            }
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                // e.g. the permission to record was refused
                send(MSG_REC_FAILED, null);
                return;
            }
            if (!record(record, chunkBytes)) {
                send(MSG_REC_FAILED, null);
                return;
            }
            send(MSG_REC_STOPPED, filePath);
        } finally {
            try {
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    record.stop();
                }
            } catch (IllegalStateException ignored) {
                // not recording
            }
            record.release();
        }
    }

    /**
     * Reads, encodes and writes until stopped.
     *
     * @return false when the file could not be written
     */
    private boolean record(AudioRecord record, int chunkBytes) {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return false;
        }
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(sampleRate, 16, 1, true, false),
                BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        try (OutputStream out = new FileOutputStream(file)) {
            send(MSG_REC_STARTED, null);
            byte[] pcm = new byte[chunkBytes];
            byte[] mp3 = new byte[encoder.getMP3BufferSize()];
            long startNanos = System.nanoTime();
            long samples = 0;
            while (running) {
                int read = record.read(pcm, 0, pcm.length);
                if (read < 0) {
                    Log.w(TAG, "microphone read failed: " + read);
                    break;
                }
                if (read == 0) {
                    sleepMs(10);
                    continue;
                }
                samples += read / 2;
                // A microphone delivers audio in real time; keep to that pace whatever the source.
                long aheadMs = samples * 1000 / sampleRate - (System.nanoTime() - startNanos) / 1_000_000;
                if (aheadMs > 0) {
                    sleepMs(aheadMs);
                }
                if (paused) {
                    continue;
                }
                int encoded = encoder.encodeBuffer(pcm, 0, read - (read & 1), mp3);
                out.write(mp3, 0, encoded);
            }
            int encoded = encoder.encodeFinish(mp3);
            out.write(mp3, 0, encoded);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + filePath + ": " + e);
            return false;
        } finally {
            encoder.close();
        }
    }

    private static void sleepMs(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void send(int what, Object obj) {
        Handler target = handler;
        if (target != null) {
            Message.obtain(target, what, obj).sendToTarget();
        }
    }
}
