/*
 * Stand-in for the iFlytek speech SDK (MSC, package com.iflytek.cloud), which no registry serves.
 * Only the members the project calls.
 *
 * The recogniser does the SDK's local part for real: it records from the microphone through
 * android.media.AudioRecord (or takes the audio written with writeAudio), measures the volume, finds
 * the start and end of speech (vad_bos / vad_eos), saves the audio to asr_audio_path, and answers
 * through the RecognizerListener the code registered, on the main thread. Turning speech into text
 * is iFlytek's cloud service, which cannot be reached from this build: the captured audio is handed
 * to the device's recogniser (android.speech.SpeechRecognizer, as audio source from Android 13 on),
 * whose text comes back as an iFlytek result and whose errors as iFlytek errors, as speech synthesis
 * hands on to the device's TextToSpeech.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.US_ASCII;

/**
 * Speech dictation (iat): audio in, text out.
 */
public class SpeechRecognizer {

    private static final String TAG = "SpeechRecognizer";

    /** Default sample rate of the SDK, Hz. */
    static final int DEFAULT_SAMPLE_RATE = 16000;
    static final int DEFAULT_VAD_BOS_MS = 5000;
    static final int DEFAULT_VAD_EOS_MS = 1800;
    static final int DEFAULT_SPEECH_TIMEOUT_MS = 60000;
    /** Volume (0..30) from which a chunk counts as speech: about 40 dB, an RMS of 100 of 32768. */
    static final int SPEECH_VOLUME = 5;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final Map<String, String> params = new ConcurrentHashMap<>();
    private Session session;
    private boolean destroyed;

    private SpeechRecognizer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return a recogniser, or null before SpeechUtility.createUtility (as in the SDK)
     */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (context == null || SpeechUtility.getUtility() == null) {
            return null;
        }
        SpeechRecognizer recognizer = new SpeechRecognizer(context);
        if (listener != null) {
            // This stub always reports ErrorCode.SUCCESS, posted to the main thread, without
            // starting any engine; the SDK can pass a failure code to onInit here.
            MAIN.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
    }

    /**
     * Sets one parameter; a null value removes it, and key "params" with a null value clears all
     * (with a value, it sets each "k=v" part of it).
     */
    public boolean setParameter(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if ("params".equals(key)) {
            if (value == null) {
                params.clear();
            } else {
                for (String part : value.split(",")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        params.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
            return true;
        }
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * Starts a session, ending any running one without callbacks. With parameter audio_source "-1"
     * the audio comes from writeAudio; otherwise it is recorded from the microphone.
     */
    public synchronized int startListening(RecognizerListener listener) {
        if (destroyed) {
            return ErrorCode.ERROR_ENGINE_CALL_FAIL;
        }
        if (session != null) {
            session.cancel();
        }
        session = new Session(listener, "-1".equals(params.get("audio_source")));
        session.start();
        return ErrorCode.SUCCESS;
    }

    /**
     * Adds audio to a session started with audio_source "-1": PCM at sample_rate, or a whole WAV
     * file (its header gives the format).
     */
    public synchronized int writeAudio(byte[] data, int offset, int length) {
        if (session == null || !session.writeMode || data == null || offset < 0 || length < 0
                || offset + length > data.length) {
            return ErrorCode.ERROR_INVALID_PARAM;
        }
        session.written.write(data, offset, length);
        return ErrorCode.SUCCESS;
    }

    /**
     * Ends the input; the result (or error) of what was heard follows.
     */
    public synchronized void stopListening() {
        if (session != null) {
            session.endInput();
        }
    }

    /**
     * Ends the session without any further callback.
     */
    public synchronized void cancel() {
        if (session != null) {
            session.cancel();
            session = null;
        }
    }

    public synchronized boolean destroy() {
        cancel();
        destroyed = true;
        return true;
    }

    private int intParam(String key, int fallback) {
        String value = params.get(key);
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * One recognition session; runs on its own thread.
     */
    private final class Session implements Runnable {
        final RecognizerListener listener;
        final boolean writeMode;
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        volatile boolean inputEnded;
        volatile boolean cancelled;
        private final Object inputLock = new Object();

        Session(RecognizerListener listener, boolean writeMode) {
            this.listener = listener;
            this.writeMode = writeMode;
        }

        void start() {
            Thread thread = new Thread(this, "iat-session");
            thread.setDaemon(true);
            thread.start();
        }

        void endInput() {
            synchronized (inputLock) {
                inputEnded = true;
                inputLock.notifyAll();
            }
        }

        void cancel() {
            cancelled = true;
            endInput();
        }

        @Override
        public void run() {
            try {
                if (writeMode) {
                    runOnWrittenAudio();
                } else {
                    runOnMicrophone();
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "recognition session failed", e);
                deliverError(new SpeechError(ErrorCode.ERROR_ENGINE_CALL_FAIL, String.valueOf(e.getMessage())));
            }
        }

        private void runOnWrittenAudio() {
            synchronized (inputLock) {
                while (!inputEnded) {
                    try {
                        inputLock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            if (cancelled) {
                return;
            }
            byte[] data;
            synchronized (SpeechRecognizer.this) {
                data = written.toByteArray();
            }
            int sampleRate = intParam("sample_rate", DEFAULT_SAMPLE_RATE);
            byte[] pcm = data;
            int[] wavRate = new int[1];
            byte[] fromWav = pcmOfWav(data, wavRate);
            if (fromWav != null) {
                pcm = fromWav;
                sampleRate = wavRate[0];
            }
            deliver(() -> listener.onEndOfSpeech());
            if (!hasSpeech(pcm, sampleRate)) {
                deliverError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "no speech was heard"));
                return;
            }
            recognize(pcm, sampleRate);
        }

        private void runOnMicrophone() {
            int sampleRate = intParam("sample_rate", DEFAULT_SAMPLE_RATE);
            int chunkBytes = sampleRate / 10 * 2; // 100 ms of 16-bit mono
            int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord record;
            try {
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, chunkBytes * 4));
            } catch (RuntimeException e) {
                deliverError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "the microphone cannot be opened"));
                return;
            }
            try {
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    deliverError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "the microphone cannot be opened"));
                    return;
                }
                try {
                    record.startRecording();
                } catch (IllegalStateException e) {
                    deliverError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "recording did not start"));
                    return;
                }
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    deliverError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "recording did not start"));
                    return;
                }
                deliver(() -> listener.onBeginOfSpeech());

                ByteArrayOutputStream pcm = new ByteArrayOutputStream();
                byte[] chunk = new byte[chunkBytes];
                long samples = 0;
                long lastSpeechSample = -1;
                boolean noSpeech = false;
                // The limits run on the audio clock (samples read), so they hold however fast the
                // audio source delivers.
                while (!inputEnded && !cancelled) {
                    int read = record.read(chunk, 0, chunk.length);
                    if (read <= 0) {
                        break; // the source has no more audio
                    }
                    pcm.write(chunk, 0, read);
                    samples += read / 2;
                    final int volume = volume(chunk, 0, read);
                    final byte[] data = Arrays.copyOf(chunk, read);
                    deliver(() -> listener.onVolumeChanged(volume, data));
                    if (volume >= SPEECH_VOLUME) {
                        lastSpeechSample = samples;
                    }
                    long elapsedMs = samples * 1000 / sampleRate;
                    if (lastSpeechSample < 0) {
                        if (elapsedMs >= intParam("vad_bos", DEFAULT_VAD_BOS_MS)) {
                            noSpeech = true;
                            break;
                        }
                    } else if ((samples - lastSpeechSample) * 1000 / sampleRate >= intParam("vad_eos", DEFAULT_VAD_EOS_MS)) {
                        break;
                    }
                    if (elapsedMs >= intParam("speech_timeout", DEFAULT_SPEECH_TIMEOUT_MS)) {
                        break;
                    }
                }
                if (cancelled) {
                    return;
                }
                deliver(() -> listener.onEndOfSpeech());
                byte[] audio = pcm.toByteArray();
                saveAudio(audio, sampleRate);
                if (noSpeech || lastSpeechSample < 0) {
                    deliverError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "no speech was heard"));
                    return;
                }
                recognize(audio, sampleRate);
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

        /** Hands the audio heard to the device's recogniser, on the main thread as it asks. */
        private void recognize(byte[] pcm, int sampleRate) {
            final File audio;
            try {
                audio = File.createTempFile("iat", ".pcm", context.getCacheDir());
                try (OutputStream out = new FileOutputStream(audio)) {
                    out.write(pcm);
                }
            } catch (IOException e) {
                deliverError(new SpeechError(ErrorCode.ERROR_ENGINE_CALL_FAIL, String.valueOf(e.getMessage())));
                return;
            }
            MAIN.post(() -> {
                if (cancelled) {
                    audio.delete();
                    return;
                }
                android.speech.SpeechRecognizer device = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
                device.setRecognitionListener(new DeviceListener(device, audio));
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                String language = params.get("language");
                if (!TextUtils.isEmpty(language)) {
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.forLanguageTag(language.replace('_', '-')).toLanguageTag());
                }
                // Below Android 13 the intent carries no audio, so the device recogniser listens
                // to the microphone again after this session's recording has ended. The SDK
                // instead recognises the audio it has already captured.
                if (Build.VERSION.SDK_INT >= 33) {
                    try {
                        intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, ParcelFileDescriptor.open(audio, ParcelFileDescriptor.MODE_READ_ONLY))
                                .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
                                .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_CHANNEL_COUNT, 1)
                                .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, sampleRate);
                    } catch (IOException e) {
                        Log.w(TAG, "the audio cannot be handed on; the device records its own", e);
                    }
                }
                device.startListening(intent);
            });
        }

        /** The device recogniser's answer, as iFlytek's: its best text, or its error. */
        private final class DeviceListener implements RecognitionListener {
            private final android.speech.SpeechRecognizer device;
            private final File audio;

            DeviceListener(android.speech.SpeechRecognizer device, File audio) {
                this.device = device;
                this.audio = audio;
            }

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results == null ? null
                        : results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
                String text = texts == null || texts.isEmpty() ? null : texts.get(0);
                if (TextUtils.isEmpty(text)) {
                    onError(android.speech.SpeechRecognizer.ERROR_NO_MATCH);
                    return;
                }
                end();
                // Only one result is ever delivered, always with isLast true, and the whole text
                // sits in a single word slot. The SDK can deliver several results per session, the
                // last flagged by isLast, and splits the text into separate word slots.
                final RecognizerResult result = new RecognizerResult(resultJson(text));
                deliver(() -> listener.onResult(result, true));
            }

            @Override
            public void onError(int error) {
                end();
                deliverError(new SpeechError(iflytekError(error), "the device's recogniser answered error " + error));
            }

            private void end() {
                device.destroy();
                audio.delete();
            }

            @Override public void onReadyForSpeech(Bundle params) { }
            @Override public void onBeginningOfSpeech() { }
            @Override public void onRmsChanged(float rmsdB) { }
            @Override public void onBufferReceived(byte[] buffer) { }
            @Override public void onEndOfSpeech() { }
            @Override public void onPartialResults(Bundle partialResults) { }
            @Override public void onEvent(int eventType, Bundle params) { }
        }

        /** Writes the session's audio to asr_audio_path, as WAV when audio_format is "wav". */
        private void saveAudio(byte[] pcm, int sampleRate) {
            String path = params.get("asr_audio_path");
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                Log.w(TAG, "cannot create " + dir);
                return;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                if ("wav".equalsIgnoreCase(params.get("audio_format"))) {
                    out.write(wavHeader(pcm.length, sampleRate));
                }
                out.write(pcm);
            } catch (IOException e) {
                Log.w(TAG, "cannot save audio to " + path + ": " + e);
            }
        }

        private void deliverError(final SpeechError error) {
            deliver(() -> listener.onError(error));
        }

        private void deliver(final Runnable callback) {
            if (listener == null) {
                return;
            }
            MAIN.post(() -> {
                if (!cancelled) {
                    callback.run();
                }
            });
        }
    }

    /** The iFlytek error code for an error of the device's recogniser. */
    static int iflytekError(int error) {
        switch (error) {
            case android.speech.SpeechRecognizer.ERROR_NETWORK:
            case android.speech.SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return ErrorCode.ERROR_NO_NETWORK;
            case android.speech.SpeechRecognizer.ERROR_SERVER:
                return ErrorCode.ERROR_NET_EXCEPTION;
            case android.speech.SpeechRecognizer.ERROR_NO_MATCH:
                return ErrorCode.ERROR_NO_MATCH;
            case android.speech.SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return ErrorCode.MSP_ERROR_NO_DATA;
            case android.speech.SpeechRecognizer.ERROR_AUDIO:
            case android.speech.SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return ErrorCode.ERROR_AUDIO_RECORD;
            default:
                return ErrorCode.ERROR_ENGINE_CALL_FAIL;
        }
    }

    /** Whether any 100 ms stretch of pcm is loud enough to be speech. */
    static boolean hasSpeech(byte[] pcm, int sampleRate) {
        int chunk = Math.max(2, sampleRate / 10 * 2);
        for (int offset = 0; offset < pcm.length; offset += chunk) {
            if (volume(pcm, offset, Math.min(chunk, pcm.length - offset)) >= SPEECH_VOLUME) {
                return true;
            }
        }
        return false;
    }

    /**
     * The SDK's volume, 0..30, of 16-bit little-endian PCM: 0 at or below 30 dB, 30 at 90 dB (full
     * scale), linear in between.
     */
    static int volume(byte[] pcm, int offset, int length) {
        int samples = length / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            int index = offset + i * 2;
            short sample = (short) ((pcm[index] & 0xff) | (pcm[index + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / samples);
        if (rms < 1) {
            return 0;
        }
        double db = 20 * Math.log10(rms);
        return (int) Math.max(0, Math.min(30, Math.round((db - 30) / 2)));
    }

    /** iFlytek's JSON for one final result holding text. */
    static String resultJson(String text) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", text);
            JSONObject slot = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(slot)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The PCM of a 16-bit PCM WAV file (rate[0] gets its sample rate; several channels are mixed
     * down to one), or null when data is not such a file.
     */
    static byte[] pcmOfWav(byte[] data, int[] rate) {
        if (data.length < 12 || !"RIFF".equals(new String(data, 0, 4, US_ASCII))
                || !"WAVE".equals(new String(data, 8, 4, US_ASCII))) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int position = 12;
        int channels = 0;
        int bits = 0;
        int format = 0;
        while (position + 8 <= data.length) {
            String id = new String(data, position, 4, US_ASCII);
            int size = buffer.getInt(position + 4);
            int body = position + 8;
            if (size < 0 || body + size > data.length) {
                size = data.length - body;
            }
            if ("fmt ".equals(id) && size >= 16) {
                format = buffer.getShort(body) & 0xffff;
                channels = buffer.getShort(body + 2) & 0xffff;
                rate[0] = buffer.getInt(body + 4);
                bits = buffer.getShort(body + 14) & 0xffff;
            } else if ("data".equals(id)) {
                if ((format != 1 && format != 0xFFFE) || bits != 16 || channels < 1 || rate[0] <= 0) {
                    return null;
                }
                int frames = size / (2 * channels);
                byte[] mono = new byte[frames * 2];
                for (int frame = 0; frame < frames; frame++) {
                    int sum = 0;
                    for (int channel = 0; channel < channels; channel++) {
                        sum += buffer.getShort(body + (frame * channels + channel) * 2);
                    }
                    short sample = (short) (sum / channels);
                    mono[frame * 2] = (byte) sample;
                    mono[frame * 2 + 1] = (byte) (sample >> 8);
                }
                return mono;
            }
            position = body + size + (size & 1);
        }
        return null;
    }

    /** The 44-byte header of a 16-bit mono PCM WAV file. */
    static byte[] wavHeader(int pcmBytes, int sampleRate) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(US_ASCII)).putInt(36 + pcmBytes)
                .put("WAVE".getBytes(US_ASCII))
                .put("fmt ".getBytes(US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(US_ASCII)).putInt(pcmBytes);
        return header.array();
    }
}
