package com.privilin.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.privilin.sdk.RangingBeaconsListener;
import com.privilin.sdk.ScanServiceStateCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the PriviLin beacon SDK's PriviLinManager (com.privilin.sdk.locate, not served by
 * any registry). The scan service is Android's Bluetooth LE scanner: every advertisement that holds
 * an iBeacon is remembered for the cache time, and every scan interval the beacons still remembered
 * are handed, per ranged region, to the ranging listener. Callbacks come on the main thread.
 */
public class PriviLinManager {

    /** Within this many metres a beacon is also reported as nearby. */
    private static final double NEARBY_METRES = 1.0;

    private static final PriviLinManager INSTANCE = new PriviLinManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, PriviLin> heard = new LinkedHashMap<>();
    private final List<SKYRegion> rangedRegions = new ArrayList<>();
    /** Ranging every beacon (a null region was given). */
    private boolean rangingAll;
    private Context context;
    private long cacheTimeMillis = 5000;
    private long scanIntervalMillis = 1000;
    private RangingBeaconsListener rangingListener;
    private ScanServiceStateCallback serviceCallback;
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (scanner == null) {
                return;
            }
            deliverRanging();
            handler.postDelayed(this, scanIntervalMillis);
        }
    };

    private PriviLinManager() {
    }

    public static PriviLinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** How long a beacon counts as in range after it was last heard. */
    public void setCacheTimeMillisecond(int millis) {
        cacheTimeMillis = Math.max(0, millis);
    }

    /** How often ranged beacons are reported. */
    public void setScanTimerIntervalMillisecond(int millis) {
        scanIntervalMillis = Math.max(1, millis);
    }

    public void setRangingBeaconsListener(RangingBeaconsListener listener) {
        rangingListener = listener;
    }

    /**
     * Starts LE scanning; the callback hears onServiceConnected, or onServiceDisconnected when
     * Bluetooth is off, missing or not permitted.
     */
    public void startScanService(final ScanServiceStateCallback callback) {
        serviceCallback = callback;
        if (scanner != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onServiceConnected();
                }
            });
            return;
        }
        BluetoothLeScanner leScanner = null;
        if (context != null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isEnabled()) {
                leScanner = adapter.getBluetoothLeScanner();
            }
        }
        if (leScanner == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onServiceDisconnected();
                }
            });
            return;
        }
        final ScanCallback cb = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                final ScanCallback self = this;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scanCallback == self) {
                            remember(result);
                        }
                    }
                });
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult r : results) {
                    onScanResult(0, r);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopScanService();
                    }
                });
            }
        };
        // as the SDK, the service counts as connected before the first results are heard
        post(new Runnable() {
            @Override
            public void run() {
                if (serviceCallback == callback && scanCallback == cb) {
                    callback.onServiceConnected();
                }
            }
        });
        scanner = leScanner;
        scanCallback = cb;
        try {
            leScanner.startScan(cb);
        } catch (SecurityException e) {
            scanner = null;
            scanCallback = null;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onServiceDisconnected();
                }
            });
            return;
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, scanIntervalMillis);
    }

    /** Stops scanning and forgets the beacons heard; the service callback hears onServiceDisconnected. */
    public void stopScanService() {
        handler.removeCallbacks(tick);
        if (scanner != null && scanCallback != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (RuntimeException e) {
                // Bluetooth already off
            }
        }
        boolean wasRunning = scanner != null;
        scanner = null;
        scanCallback = null;
        heard.clear();
        final ScanServiceStateCallback callback = serviceCallback;
        if (wasRunning && callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onServiceDisconnected();
                }
            });
        }
    }

    /** Starts ranging the region; null ranges every beacon. */
    public void startRangingBeacons(SKYRegion region) {
        if (region == null) {
            rangingAll = true;
        } else if (!rangedRegions.contains(region)) {
            rangedRegions.add(region);
        }
    }

    /** Stops ranging the region; null stops all ranging. The SDK's spelling is kept. */
    public void stopRangingBeasons(SKYRegion region) {
        if (region == null) {
            rangingAll = false;
            rangedRegions.clear();
        } else {
            rangedRegions.remove(region);
        }
    }

    private void remember(ScanResult result) {
        if (result == null || result.getDevice() == null) {
            return;
        }
        ScanRecord record = result.getScanRecord();
        PriviLin beacon = PriviLin.fromScanRecord(record != null ? record.getBytes() : null, result.getRssi(),
                result.getDevice().getAddress(), SystemClock.elapsedRealtime());
        if (beacon != null) {
            heard.put(beacon.getProximityUUID() + "/" + beacon.getMajor() + "/" + beacon.getMinor(), beacon);
        }
    }

    private void deliverRanging() {
        long now = SystemClock.elapsedRealtime();
        List<PriviLin> inRange = new ArrayList<>();
        for (java.util.Iterator<PriviLin> it = heard.values().iterator(); it.hasNext(); ) {
            PriviLin b = it.next();
            if (now - b.getLastSeen() > cacheTimeMillis) {
                it.remove();
            } else {
                inRange.add(b);
            }
        }
        RangingBeaconsListener listener = rangingListener;
        if (listener == null) {
            return;
        }
        if (rangingAll) {
            report(listener, null, inRange);
        }
        for (SKYRegion region : new ArrayList<>(rangedRegions)) {
            List<PriviLin> inRegion = new ArrayList<>();
            for (PriviLin b : inRange) {
                if (region.matches(b)) {
                    inRegion.add(b);
                }
            }
            report(listener, region, inRegion);
        }
    }

    private static void report(RangingBeaconsListener listener, SKYRegion region, List<PriviLin> beacons) {
        listener.onRangedBeacons(region, new ArrayList<>(beacons));
        listener.onRangedBeaconsMultiIDs(region, new ArrayList<>(beacons));
        List<PriviLin> nearby = new ArrayList<>();
        for (PriviLin b : beacons) {
            double d = b.getDistance();
            if (d >= 0 && d <= NEARBY_METRES) {
                nearby.add(b);
            }
        }
        listener.onRangedNearbyBeacons(region, nearby);
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
