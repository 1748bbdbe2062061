package com.honeywell.aidc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Honeywell Data Collection SDK's BarcodeReader (com.honeywell.aidc, not served
 * by any registry). The device's scanner is reached through broadcasts: the scan trigger is
 * {@link #ACTION_CONTROL_SCANNER} with {@link #EXTRA_SCAN} true (pressed) or false (released), and
 * the barcode in front of the scan window travels with the press as {@link #EXTRA_SYMBOL}. While
 * claimed, a press is passed to trigger listeners (TRIG_CONTROL_MODE "clientControl") or decoded at
 * once ("autoControl", the default); decoding reads that barcode as EAN-13 (13 digits with a valid
 * check digit) or QR Code, if that symbology is enabled, and tells barcode listeners the result, or
 * a failure when nothing readable was in front of it.
 */
public class BarcodeReader {

    public static final String ACTION_CONTROL_SCANNER = "com.honeywell.aidc.action.ACTION_CONTROL_SCANNER";
    public static final String EXTRA_SCAN = "com.honeywell.aidc.extra.EXTRA_SCAN";
    /** Stand-in only: the barcode text in front of the scan window when the trigger is pressed. */
    public static final String EXTRA_SYMBOL = "com.honeywell.aidc.extra.EXTRA_SYMBOL";

    public static final String PROPERTY_TRIGGER_CONTROL_MODE = "TRIG_CONTROL_MODE";
    public static final String TRIGGER_CONTROL_MODE_AUTO_CONTROL = "autoControl";
    public static final String TRIGGER_CONTROL_MODE_CLIENT_CONTROL = "clientControl";
    public static final String TRIGGER_CONTROL_MODE_DISABLE = "disable";

    /** Told of decoded barcodes and failed decodes. */
    public interface BarcodeListener {
        void onBarcodeEvent(BarcodeReadEvent event);

        void onFailureEvent(BarcodeFailureEvent event);
    }

    /** Told when the scan trigger is pressed or released (client trigger control). */
    public interface TriggerListener {
        void onTriggerEvent(TriggerStateChangeEvent event);
    }

    /** The one scanner of the device can be claimed by one reader at a time. */
    private static BarcodeReader claimedReader;

    private final Context context;
    private final List<BarcodeListener> barcodeListeners = new ArrayList<>();
    private final List<TriggerListener> triggerListeners = new ArrayList<>();
    private final Map<String, Object> properties = new HashMap<>();
    private boolean closed;
    private boolean aiming;
    private boolean lightOn;
    private boolean decoding;
    private String symbolInView;

    private final BroadcastReceiver triggerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (ACTION_CONTROL_SCANNER.equals(intent.getAction())) {
                onTrigger(intent.getBooleanExtra(EXTRA_SCAN, false), intent.getStringExtra(EXTRA_SYMBOL));
            }
        }
    };

    BarcodeReader(Context context) {
        this.context = context;
        properties.put(PROPERTY_TRIGGER_CONTROL_MODE, TRIGGER_CONTROL_MODE_AUTO_CONTROL);
    }

    public void addBarcodeListener(BarcodeListener listener) {
        if (listener != null && !barcodeListeners.contains(listener)) {
            barcodeListeners.add(listener);
        }
    }

    public void removeBarcodeListener(BarcodeListener listener) {
        barcodeListeners.remove(listener);
    }

    public void addTriggerListener(TriggerListener listener) {
        if (listener != null && !triggerListeners.contains(listener)) {
            triggerListeners.add(listener);
        }
    }

    public void removeTriggerListener(TriggerListener listener) {
        triggerListeners.remove(listener);
    }

    /**
     * Sets one reader property; names are TRIG_CONTROL_MODE and the DEC_ (decoder) and DPR_ (data
     * processing) families.
     */
    public void setProperty(String name, String value) throws UnsupportedPropertyException {
        if (!isKnownProperty(name)) {
            throw new UnsupportedPropertyException(name);
        }
        if (PROPERTY_TRIGGER_CONTROL_MODE.equals(name)
                && !TRIGGER_CONTROL_MODE_AUTO_CONTROL.equals(value)
                && !TRIGGER_CONTROL_MODE_CLIENT_CONTROL.equals(value)
                && !TRIGGER_CONTROL_MODE_DISABLE.equals(value)) {
            throw new UnsupportedPropertyException(name + "=" + value);
        }
        properties.put(name, value);
    }

    /**
     * Sets several properties; unknown names are skipped.
     *
     * @return whether every property was taken
     */
    public boolean setProperties(Map<String, Object> values) {
        boolean all = true;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (isKnownProperty(e.getKey())) {
                properties.put(e.getKey(), e.getValue());
            } else {
                all = false;
            }
        }
        return all;
    }

    /** Takes the scanner for this reader; the trigger is heard from now on. */
    public void claim() throws ScannerUnavailableException {
        synchronized (BarcodeReader.class) {
            if (closed) {
                throw new ScannerUnavailableException("reader closed");
            }
            if (claimedReader == this) {
                return;
            }
            if (claimedReader != null) {
                throw new ScannerUnavailableException("scanner claimed by another reader");
            }
            claimedReader = this;
        }
        IntentFilter filter = new IntentFilter(ACTION_CONTROL_SCANNER);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(triggerReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(triggerReceiver, filter);
        }
    }

    /** Gives the scanner back. */
    public void release() {
        synchronized (BarcodeReader.class) {
            if (claimedReader != this) {
                return;
            }
            claimedReader = null;
        }
        decoding = false;
        aiming = false;
        lightOn = false;
        try {
            context.unregisterReceiver(triggerReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    public void close() {
        release();
        closed = true;
    }

    public void aim(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
        checkClaimed();
        aiming = on;
    }

    public void light(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
        checkClaimed();
        lightOn = on;
    }

    /**
     * Starts (true) or stops (false) decoding; starting reads the barcode in front of the scanner.
     */
    public void decode(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
        checkClaimed();
        decoding = on;
        if (on) {
            readSymbol();
        }
    }

    private void checkClaimed() throws ScannerNotClaimedException, ScannerUnavailableException {
        if (closed) {
            throw new ScannerUnavailableException("reader closed");
        }
        if (claimedReader != this) {
            throw new ScannerNotClaimedException("scanner not claimed");
        }
    }

    private void onTrigger(boolean pressed, String symbol) {
        if (claimedReader != this || closed) {
            return;
        }
        Object mode = properties.get(PROPERTY_TRIGGER_CONTROL_MODE);
        if (TRIGGER_CONTROL_MODE_DISABLE.equals(mode)) {
            return;
        }
        if (pressed) {
            symbolInView = symbol;
        }
        if (TRIGGER_CONTROL_MODE_CLIENT_CONTROL.equals(mode)) {
            TriggerStateChangeEvent event = new TriggerStateChangeEvent(pressed);
            for (TriggerListener l : new ArrayList<>(triggerListeners)) {
                l.onTriggerEvent(event);
            }
        } else {
            decoding = pressed;
            aiming = pressed;
            lightOn = pressed;
            if (pressed) {
                readSymbol();
            }
        }
    }

    private void readSymbol() {
        String symbol = symbolInView;
        symbolInView = null;
        String timestamp = String.valueOf(SystemClock.elapsedRealtime());
        String[] ids = symbol == null ? null : symbology(symbol);
        if (ids == null) {
            BarcodeFailureEvent failure = new BarcodeFailureEvent(timestamp);
            for (BarcodeListener l : new ArrayList<>(barcodeListeners)) {
                l.onFailureEvent(failure);
            }
            return;
        }
        BarcodeReadEvent event = new BarcodeReadEvent(symbol, StandardCharsets.UTF_8, ids[0], ids[1], timestamp);
        for (BarcodeListener l : new ArrayList<>(barcodeListeners)) {
            l.onBarcodeEvent(event);
        }
    }

    /**
     * Honeywell code id and AIM id of the symbology that reads this text, or null when no enabled
     * symbology does.
     */
    private String[] symbology(String text) {
        if (text.length() == 0) {
            return null;
        }
        if (isEan13(text)) {
            return enabled("DEC_EAN13_ENABLED") ? new String[]{"d", "]E0"} : null;
        }
        return enabled("DEC_QR_ENABLED") ? new String[]{"s", "]Q1"} : null;
    }

    private boolean enabled(String property) {
        Object v = properties.get(property);
        return v == null || Boolean.TRUE.equals(v) || "true".equals(v);
    }

    static boolean isEan13(String text) {
        if (!text.matches("\\d{13}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            int d = text.charAt(i) - '0';
            sum += (i % 2 == 0) ? d : d * 3;
        }
        return (10 - sum % 10) % 10 == text.charAt(12) - '0';
    }

    private static boolean isKnownProperty(String name) {
        return name != null && (PROPERTY_TRIGGER_CONTROL_MODE.equals(name)
                || name.startsWith("DEC_") || name.startsWith("DPR_"));
    }
}
