/*
 * start reads the preference and registers for sensor events only in AUTO mode and only when the
 * device has a light sensor. onSensorChanged then switches the torch through the CameraManager
 * given to start. stop unregisters the listener and drops that manager.
 */
package com.galnovex.cysatec.zxing;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.galnovex.cysatec.zxing.camera.CameraManager;

/**
 * Turns the torch on in the dark and off again in bright light, from the light sensor, while the
 * scanner runs. As in zxing it works only when the front light preference is "AUTO"; by default
 * the torch is left to the user.
 */
public final class AmbientLightManager implements SensorEventListener {

    /** Preference holding the front light mode: "ON", "AUTO" or "OFF" (default). */
    static final String KEY_FRONT_LIGHT_MODE = "preferences_front_light_mode";
    /**
     * The two thresholds leave a band between them where the torch keeps its state: a reading of
     * 100 lux changes nothing, so light near one threshold does not make the torch flicker.
     */
    private static final float TOO_DARK_LUX = 45.0f;
    private static final float BRIGHT_ENOUGH_LUX = 450.0f;

    private final Context context;
    private CameraManager cameraManager;
    private Sensor lightSensor;

    public AmbientLightManager(Context context) {
        this.context = context;
    }

    public void start(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference counts as OFF, so no listener is registered by default.
        if ("AUTO".equals(prefs.getString(KEY_FRONT_LIGHT_MODE, "OFF"))) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                if (lightSensor != null) {
                    sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }
    }

    public void stop() {
        if (lightSensor != null) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            lightSensor = null;
        }
        // With the manager cleared, events that still arrive after stop find null in
        // onSensorChanged and do nothing.
        cameraManager = null;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float ambientLightLux = sensorEvent.values[0];
        // The field is read into a local once, so the null check and the torch call use the same
        // manager even if stop clears the field meanwhile.
        CameraManager manager = cameraManager;
        if (manager != null) {
            if (ambientLightLux <= TOO_DARK_LUX) {
                manager.setTorch(true);
            } else if (ambientLightLux >= BRIGHT_ENOUGH_LUX) {
                manager.setTorch(false);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // do nothing
    }
}
