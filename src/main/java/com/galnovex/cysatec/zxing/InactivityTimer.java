/*
 * finishTask is posted on the main looper with a five minute delay, and removed on every
 * onActivity, onPause and shutdown. onResume registers for battery broadcasts, and each broadcast
 * updates onBattery and starts the countdown again.
 */
package com.galnovex.cysatec.zxing;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Closes the scanning screen after five minutes without a scan, to spare the battery; while the
 * phone is charging the screen stays open.
 */
public final class InactivityTimer {

    private static final String TAG = InactivityTimer.class.getSimpleName();
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;
    private final BroadcastReceiver powerStatusReceiver;
    private boolean registered;
    /**
     * The phone is taken to be on battery until the first battery broadcast says otherwise.
     */
    private boolean onBattery = true;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        this.finishTask = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Finishing activity due to inactivity");
                InactivityTimer.this.activity.finish();
            }
        };
        this.powerStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // 0 indicates that we're on battery
                    onBattery = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
                    onActivity();
                }
            }
        };
    }

    /**
     * Starts the countdown again (or stops it while charging).
     */
    public synchronized void onActivity() {
        // Any pending finish is removed first, so at most one is ever queued.
        cancel();
        if (onBattery) {
            handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        }
    }

    public synchronized void onPause() {
        cancel();
        if (registered) {
            try {
                activity.unregisterReceiver(powerStatusReceiver);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "power receiver was not registered", e);
            }
            registered = false;
        }
    }

    public synchronized void onResume() {
        if (!registered) {
            // ACTION_BATTERY_CHANGED is sticky, so registering also delivers the current state at
            // once, which sets onBattery.
            activity.registerReceiver(powerStatusReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
        onActivity();
    }

    /**
     * This cancels only the countdown; the receiver stays registered until onPause.
     */
    public void shutdown() {
        cancel();
    }

    private synchronized void cancel() {
        handler.removeCallbacks(finishTask);
    }
}
