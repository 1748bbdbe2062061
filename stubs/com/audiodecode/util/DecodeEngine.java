/*
 * Stand-in for the AudioDecode library (package com.audiodecode), which no registry serves. Only the
 * members the project calls. It decodes for real: WAV files (integer PCM, 8 to 32 bits) directly,
 * MP3 files with jump3r (de.sciss:jump3r, a Java port of LAME); other formats fail.
 */
package com.audiodecode.util;

import com.audiodecode.callback.DecodeOperateInterface;

import de.sciss.jump3r.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import static java.nio.charset.StandardCharsets.US_ASCII;

/**
 * Turns a music file into a 16-bit mono PCM wave file at the music's own sample rate.
 */
public class DecodeEngine {

    private static volatile DecodeEngine sInstance;

    private DecodeEngine() {
    }

    public static DecodeEngine getInstance() {
        if (sInstance == null) {
            synchronized (DecodeEngine.class) {
                if (sInstance == null) {
                    sInstance = new DecodeEngine();
                }
            }
        }
        return sInstance;
    }

    /**
     * Decodes musicFile into waveFile, on the calling thread, then tells callback.
     */
    public void convertMusicFileToWaveFile(String musicFile, String waveFile, DecodeOperateInterface callback) {
        boolean done;
        try {
            done = convert(musicFile, waveFile);
        } catch (IOException | RuntimeException e) {
            done = false;
        }
        if (!done && waveFile != null) {
            new File(waveFile).delete();
        }
        if (callback != null) {
            if (done) {
                callback.decodeSuccess();
            } else {
                callback.decodeFail();
            }
        }
    }

    private boolean convert(String musicFile, String waveFile) throws IOException {
        if (musicFile == null || waveFile == null) {
            return false;
        }
        File in = new File(musicFile);
        if (!in.isFile()) {
            return false;
        }
        File out = new File(waveFile);
        File dir = out.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        byte[] head = new byte[12];
        int headLength;
        try (InputStream stream = new FileInputStream(in)) {
            headLength = stream.read(head);
        }
        if (headLength == 12 && "RIFF".equals(new String(head, 0, 4, US_ASCII))
                && "WAVE".equals(new String(head, 8, 4, US_ASCII))) {
            return wavToMonoWav(Files.readAllBytes(in.toPath()), out);
        }
        if (headLength >= 3 && (("ID3".equals(new String(head, 0, 3, US_ASCII)))
                || ((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0))) {
            File decoded = File.createTempFile("decode", ".wav", dir);
            try {
                int status = new Main().run(new String[]{"--decode", "--silent", in.getAbsolutePath(),
                        decoded.getAbsolutePath()});
                return status == 0 && decoded.length() > 44
                        && wavToMonoWav(Files.readAllBytes(decoded.toPath()), out);
            } finally {
                decoded.delete();
            }
        }
        return false;
    }

    /**
     * Rewrites an integer-PCM wave file as 16-bit mono (channels averaged).
     */
    static boolean wavToMonoWav(byte[] data, File out) throws IOException {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int position = 12;
        int format = 0;
        int channels = 0;
        int sampleRate = 0;
        int bits = 0;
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
                sampleRate = buffer.getInt(body + 4);
                bits = buffer.getShort(body + 14) & 0xffff;
            } else if ("data".equals(id)) {
                if ((format != 1 && format != 0xFFFE) || channels < 1 || sampleRate <= 0
                        || bits % 8 != 0 || bits < 8 || bits > 32) {
                    return false;
                }
                int bytesPerSample = bits / 8;
                int frames = size / (bytesPerSample * channels);
                byte[] pcm = new byte[frames * 2];
                for (int frame = 0; frame < frames; frame++) {
                    long sum = 0;
                    for (int channel = 0; channel < channels; channel++) {
                        sum += sample16(data, body + (frame * channels + channel) * bytesPerSample, bytesPerSample);
                    }
                    short sample = (short) (sum / channels);
                    pcm[frame * 2] = (byte) sample;
                    pcm[frame * 2 + 1] = (byte) (sample >> 8);
                }
                writeWav(out, pcm, sampleRate);
                return true;
            }
            position = body + size + (size & 1);
        }
        return false;
    }

    /** One sample scaled to 16 bits: 8-bit WAV is unsigned, wider ones signed little-endian. */
    private static int sample16(byte[] data, int offset, int bytesPerSample) {
        if (bytesPerSample == 1) {
            return ((data[offset] & 0xff) - 128) << 8;
        }
        // the two most significant bytes are the last two
        return (short) ((data[offset + bytesPerSample - 2] & 0xff) | (data[offset + bytesPerSample - 1] << 8));
    }

    private static void writeWav(File out, byte[] pcm, int sampleRate) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(US_ASCII)).putInt(36 + pcm.length).put("WAVE".getBytes(US_ASCII))
                .put("fmt ".getBytes(US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(US_ASCII)).putInt(pcm.length);
        try (OutputStream stream = new FileOutputStream(out)) {
            stream.write(header.array());
            stream.write(pcm);
        }
    }
}
