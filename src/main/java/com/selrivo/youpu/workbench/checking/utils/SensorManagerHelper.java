/*
 * Built with any Context, of which the application context is kept. start registers the helper as
 * accelerometer listener at game rate and stop unregisters it. onSensorChanged keeps the previous
 * sample and compares it with samples at least 50 ms later. It reports a shake when the change per
 * millisecond, scaled by 10000, reaches 3000 and a second has passed since the last report. All
 * state is per instance and reset by start and stop.
 */
package com.selrivo.youpu.workbench.checking.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Shake detector over the accelerometer: between start() and stop() it listens to the sensor and
 * calls the OnShakeListener when the device is shaken hard enough (a fast change of acceleration),
 * at most once per quiet interval.
 */
public class SensorManagerHelper implements SensorEventListener {

    /**
     * Speed of acceleration change, in (m/s²) per second scaled by 10000, above which a movement
     * counts as a shake.
     */
    private static final int SPEED_SHRESHOLD = 3000;
    /**
     * Shortest time between two samples that are compared, in milliseconds.
     */
    private static final int UPTATE_INTERVAL_TIME = 50;
    /**
     * After a shake is reported, further shakes within this time (ms) are ignored.
     */
    private static final int SHAKE_QUIET_TIME = 1000;

    private final Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener onShakeListener;
    private boolean started;

    private float lastX;
    private float lastY;
    private float lastZ;
    private boolean hasLast;
    private long lastUpdateTime;
    /**
     * Starts at minus the quiet time, so the first shake is always reported: uptime is never
     * negative, so now minus this is at least 1000.
     */
    private long lastShakeTime = -SHAKE_QUIET_TIME;

    public SensorManagerHelper(Context context) {
        // The application context is kept when there is one, so the helper does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Registers for accelerometer events. Does nothing when the device has no accelerometer or the
     * helper is already started.
     */
    public void start() {
        if (started) {
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // Without an accelerometer, started stays false and start may be called again later.
        if (sensor != null) {
            // The first sample after start only becomes the baseline.
            hasLast = false;
            // started takes the registration result, so a failed registration leaves it false.
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Unregisters from the sensor; no shake is reported afterwards until start() is called again.
     */
    public void stop() {
        // A null manager, as when start never ran, is skipped.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        started = false;
        hasLast = false;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events with fewer than three values are ignored.
        if (event == null || event.values == null || event.values.length < 3) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (!hasLast) {
            lastX = x;
            lastY = y;
            lastZ = z;
            lastUpdateTime = now;
            hasLast = true;
            return;
        }
        long timeInterval = now - lastUpdateTime;
        // The baseline is not moved here, so small steps add up until 50 ms have passed.
        if (timeInterval < UPTATE_INTERVAL_TIME) {
            return;
        }
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        lastUpdateTime = now;

        // The squares are computed in float. Example: a change of 20 m/s² over 50 ms gives 20 / 50
        // * 10000 = 4000, a shake; a change of 5 over 100 ms gives 500, none.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
                / timeInterval * 10000;
        if (speed >= SPEED_SHRESHOLD && now - lastShakeTime >= SHAKE_QUIET_TIME) {
            // The quiet time runs from this report even when no listener is set.
            lastShakeTime = now;
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Called on the sensor thread's looper (the main thread) when a shake is detected.
     */
    public interface OnShakeListener {
        void onShake();
    }
}
