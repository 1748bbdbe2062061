/*
 * The constructor and updatePrefs read both preferences and set up the tone generator.
 * playBeepSoundAndVibrate uses those flags for each found code, and close releases the generator.
 * All three methods are synchronized, so a beep never starts on a generator that close is
 * releasing.
 */
package com.galnovex.cysatec.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Beeps and vibrates when a code is found. The beep is skipped when the phone is silenced; both
 * can be switched off through the preferences "preferences_play_beep" and "preferences_vibrate".
 */
public final class BeepManager {

    private static final String TAG = BeepManager.class.getSimpleName();
    static final String KEY_PLAY_BEEP = "preferences_play_beep";
    static final String KEY_VIBRATE = "preferences_vibrate";
    /**
     * Volume on ToneGenerator's scale of 0 to 100.
     */
    private static final int BEEP_VOLUME = 80;
    private static final int BEEP_DURATION_MS = 150;
    private static final long VIBRATE_DURATION_MS = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    /**
     * Reads the preferences again and makes the tone generator when a beep is wanted.
     */
    public synchronized void updatePrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        playBeep = shouldBeep(prefs, activity);
        vibrate = prefs.getBoolean(KEY_VIBRATE, true);
        // The generator is made once and kept; if the beep is later turned off, the playBeep flag
        // alone keeps it from sounding.
        if (playBeep && toneGenerator == null) {
            // The volume keys then change the beep's stream while scanning.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME);
            } catch (RuntimeException e) {
                Log.w(TAG, "no tone generator", e);
                toneGenerator = null;
            }
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
        }
        // Vibration ignores the ringer mode; only its own preference switches it off.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION_MS);
            }
        }
    }

    /**
     * After close, a later updatePrefs makes a new generator if the beep is still wanted.
     */
    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    private static boolean shouldBeep(SharedPreferences prefs, Context context) {
        // Both preferences default to on when they were never set.
        boolean shouldPlayBeep = prefs.getBoolean(KEY_PLAY_BEEP, true);
        if (shouldPlayBeep) {
            // See if sound settings overrides this
            AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // A silent or vibrate ringer mode turns the beep off; without an AudioManager the
            // preference alone decides.
            if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                shouldPlayBeep = false;
            }
        }
        return shouldPlayBeep;
    }
}
