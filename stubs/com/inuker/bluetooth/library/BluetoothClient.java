package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the inuker BLE library's BluetoothClient (com.inuker.bluetooth.library, not served by
 * any registry), with the calls the project makes. It works on Android's own Bluetooth classes:
 * searching runs the adapter's LE scanner, connecting opens a BluetoothGatt and discovers its
 * services, notify switches on characteristic notifications (and writes the client configuration
 * descriptor), write writes a characteristic. As in the library, GATT operations on one device run
 * one at a time, and every answer is delivered on the main thread.
 */
public class BluetoothClient {

    /** Client characteristic configuration descriptor, written to switch notifications on. */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long CONNECT_TIMEOUT_MS = 10000;
    private static final long OPERATION_TIMEOUT_MS = 5000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();

    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;
    private SearchResponse searchResponse;
    private final ArrayDeque<Integer> searchRounds = new ArrayDeque<>();
    private final Set<String> foundThisRound = new HashSet<>();
    private final Runnable roundEnd = new Runnable() {
        @Override
        public void run() {
            stopScanner();
            startRound();
        }
    };

    public BluetoothClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    // ---------------------------------------------------------------- search

    /**
     * Runs the request's LE search rounds one after the other; each device is reported once a round.
     */
    public void search(SearchRequest request, final SearchResponse response) {
        if (searchResponse != null) {
            stopSearch();
        }
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner leScanner = null;
        if (adapter != null && adapter.isEnabled()) {
            leScanner = adapter.getBluetoothLeScanner();
        }
        if (leScanner == null || request == null || request.getRounds().isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    response.onSearchCanceled();
                }
            });
            return;
        }
        scanner = leScanner;
        searchResponse = response;
        searchRounds.clear();
        searchRounds.addAll(request.getRounds());
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.onSearchStarted();
            }
        });
        startRound();
    }

    /**
     * Ends a running search; its response is told the search was cancelled.
     */
    public void stopSearch() {
        final SearchResponse response = searchResponse;
        if (response == null) {
            return;
        }
        handler.removeCallbacks(roundEnd);
        stopScanner();
        searchRounds.clear();
        searchResponse = null;
        scanner = null;
        response.onSearchCanceled();
    }

    private void startRound() {
        final SearchResponse response = searchResponse;
        if (response == null) {
            return;
        }
        Integer duration = searchRounds.poll();
        if (duration == null) {
            searchResponse = null;
            scanner = null;
            response.onSearchStopped();
            return;
        }
        foundThisRound.clear();
        final ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                final ScanCallback self = this;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(self, result);
                    }
                });
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    onScanResult(0, result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scanCallback != null) {
                            stopSearch();
                        }
                    }
                });
            }
        };
        scanCallback = callback;
        try {
            scanner.startScan(callback);
        } catch (SecurityException e) {
            scanCallback = null;
            stopSearch();
            return;
        }
        handler.postDelayed(roundEnd, duration);
    }

    private void stopScanner() {
        if (scanner != null && scanCallback != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (RuntimeException e) {
                // adapter switched off or permission withdrawn: the scan is over either way
            }
        }
        scanCallback = null;
    }

    private void deliver(ScanCallback from, ScanResult result) {
        if (from != scanCallback || searchResponse == null || result == null || result.getDevice() == null) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        if (!foundThisRound.add(device.getAddress())) {
            return;
        }
        ScanRecord record = result.getScanRecord();
        byte[] bytes = record != null ? record.getBytes() : null;
        String advertisedName = record != null ? record.getDeviceName() : null;
        searchResponse.onDeviceFounded(new SearchResult(device, result.getRssi(), bytes, advertisedName));
    }

    // ---------------------------------------------------------------- connection

    /**
     * Connects to the device and discovers its services; answers {@link Constants#REQUEST_SUCCESS}
     * with the services found, or {@link Constants#REQUEST_FAILED}.
     */
    public void connect(String mac, BleConnectResponse response) {
        Link link = links.get(mac);
        if (link != null && link.state == Constants.STATUS_DEVICE_CONNECTED) {
            answerConnect(response, Constants.REQUEST_SUCCESS, new BleGattProfile(link.gatt.getServices()));
            return;
        }
        if (link != null && link.state == Constants.STATUS_DEVICE_CONNECTING) {
            link.connectResponses.add(response);
            return;
        }
        BluetoothAdapter adapter = adapter();
        if (mac == null || adapter == null || !adapter.isEnabled()) {
            answerConnect(response, Constants.REQUEST_FAILED, null);
            return;
        }
        BluetoothDevice device;
        try {
            device = adapter.getRemoteDevice(mac);
        } catch (IllegalArgumentException e) {
            answerConnect(response, Constants.REQUEST_FAILED, null);
            return;
        }
        link = new Link(mac);
        link.connectResponses.add(response);
        links.put(mac, link);
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                link.gatt = device.connectGatt(context, false, link, BluetoothDevice.TRANSPORT_LE);
            } else {
                link.gatt = device.connectGatt(context, false, link);
            }
        } catch (SecurityException e) {
            link.gatt = null;
        }
        if (link.gatt == null) {
            links.remove(mac);
            failConnect(link);
            return;
        }
        handler.postDelayed(link.connectTimeout, CONNECT_TIMEOUT_MS);
    }

    /**
     * Closes the connection to the device; registered status listeners hear
     * {@link Constants#STATUS_DISCONNECTED} if it was connected.
     */
    public void disconnect(String mac) {
        Link link = links.remove(mac);
        if (link == null) {
            return;
        }
        boolean wasConnected = link.state == Constants.STATUS_DEVICE_CONNECTED;
        close(link);
        failConnect(link);
        if (wasConnected) {
            notifyStatus(mac, Constants.STATUS_DISCONNECTED);
        }
    }

    public int getConnectStatus(String mac) {
        Link link = mac == null ? null : links.get(mac);
        return link == null ? Constants.STATUS_DEVICE_DISCONNECTED : link.state;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        if (mac == null || listener == null) {
            return;
        }
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            statusListeners.put(mac, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = mac == null ? null : statusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    // ---------------------------------------------------------------- GATT operations

    /**
     * Switches on notifications of the characteristic; then every value it notifies goes to
     * {@link BleNotifyResponse#onNotify}.
     */
    public void notify(String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        final Link link = connectedLink(mac);
        final BluetoothGattCharacteristic ch = link == null ? null : findCharacteristic(link, service, character);
        if (ch == null) {
            answer(new Runnable() {
                @Override
                public void run() {
                    response.onResponse(Constants.REQUEST_FAILED);
                }
            });
            return;
        }
        link.enqueue(new Op() {
            @Override
            boolean start(BluetoothGatt gatt) {
                if (!gatt.setCharacteristicNotification(ch, true)) {
                    return false;
                }
                link.notifyResponses.put(key(service, character), response);
                BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                if (descriptor == null) {
                    // nothing to write: the stack delivers notifications as soon as they are enabled
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            link.finish(BluetoothGatt.GATT_SUCCESS);
                        }
                    });
                    return true;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor);
            }

            @Override
            void done(int code) {
                if (code != Constants.REQUEST_SUCCESS) {
                    link.notifyResponses.remove(key(service, character));
                }
                response.onResponse(code);
            }
        });
    }

    /**
     * Writes the value to the characteristic; answers once the device acknowledged the write.
     */
    public void write(String mac, UUID service, UUID character, final byte[] value, final BleWriteResponse response) {
        Link link = connectedLink(mac);
        final BluetoothGattCharacteristic ch = link == null ? null : findCharacteristic(link, service, character);
        if (ch == null || value == null) {
            answer(new Runnable() {
                @Override
                public void run() {
                    if (response != null) {
                        response.onResponse(Constants.REQUEST_FAILED);
                    }
                }
            });
            return;
        }
        link.enqueue(new Op() {
            @Override
            boolean start(BluetoothGatt gatt) {
                ch.setValue(value);
                if ((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                    ch.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                } else {
                    ch.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                }
                return gatt.writeCharacteristic(ch);
            }

            @Override
            void done(int code) {
                if (response != null) {
                    response.onResponse(code);
                }
            }
        });
    }

    // ---------------------------------------------------------------- internals

    private Link connectedLink(String mac) {
        Link link = mac == null ? null : links.get(mac);
        return link != null && link.state == Constants.STATUS_DEVICE_CONNECTED ? link : null;
    }

    private static BluetoothGattCharacteristic findCharacteristic(Link link, UUID service, UUID character) {
        BluetoothGattService s = link.gatt.getService(service);
        return s == null ? null : s.getCharacteristic(character);
    }

    private static String key(UUID service, UUID character) {
        return service + "/" + character;
    }

    private void answer(Runnable r) {
        handler.post(r);
    }

    private void answerConnect(final BleConnectResponse response, final int code, final BleGattProfile profile) {
        if (response == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code, profile);
            }
        });
    }

    private void failConnect(Link link) {
        handler.removeCallbacks(link.connectTimeout);
        for (BleConnectResponse r : link.connectResponses) {
            answerConnect(r, Constants.REQUEST_FAILED, null);
        }
        link.connectResponses.clear();
    }

    private void notifyStatus(final String mac, final int status) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            return;
        }
        for (final BleConnectStatusListener listener : new ArrayList<>(list)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectStatusChanged(mac, status);
                }
            });
        }
    }

    private void close(Link link) {
        handler.removeCallbacks(link.connectTimeout);
        handler.removeCallbacks(link.operationTimeout);
        link.state = Constants.STATUS_DEVICE_DISCONNECTED;
        BluetoothGatt gatt = link.gatt;
        if (gatt != null) {
            try {
                gatt.disconnect();
            } catch (SecurityException e) {
                // closing below still frees the connection
            }
            gatt.close();
        }
        link.closed = true;
        link.failAll();
    }

    /** One GATT operation waiting for its acknowledgement. */
    private abstract static class Op {
        /** Starts the operation; false when the stack refused it at once. */
        abstract boolean start(BluetoothGatt gatt);

        /** Reports the outcome with a library request code. */
        abstract void done(int code);
    }

    /** The connection to one device: its GATT, state, operation queue and notify responses. */
    private class Link extends BluetoothGattCallback {
        final String mac;
        BluetoothGatt gatt;
        int state = Constants.STATUS_DEVICE_CONNECTING;
        boolean closed;
        final List<BleConnectResponse> connectResponses = new ArrayList<>();
        final Map<String, BleNotifyResponse> notifyResponses = new HashMap<>();
        final ArrayDeque<Op> queue = new ArrayDeque<>();
        Op current;

        final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                if (state == Constants.STATUS_DEVICE_CONNECTING && links.get(mac) == Link.this) {
                    links.remove(mac);
                    close(Link.this);
                    failConnect(Link.this);
                }
            }
        };

        final Runnable operationTimeout = new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    Op op = current;
                    current = null;
                    op.done(Constants.REQUEST_TIMEDOUT);
                    next();
                }
            }
        };

        Link(String mac) {
            this.mac = mac;
        }

        void enqueue(Op op) {
            queue.add(op);
            if (current == null) {
                next();
            }
        }

        void next() {
            while (current == null && !queue.isEmpty() && !closed) {
                Op op = queue.poll();
                boolean started;
                try {
                    started = op.start(gatt);
                } catch (SecurityException e) {
                    started = false;
                }
                if (started) {
                    current = op;
                    handler.postDelayed(operationTimeout, OPERATION_TIMEOUT_MS);
                } else {
                    op.done(Constants.REQUEST_FAILED);
                }
            }
        }

        void finish(int gattStatus) {
            if (current == null) {
                return;
            }
            handler.removeCallbacks(operationTimeout);
            Op op = current;
            current = null;
            op.done(gattStatus == BluetoothGatt.GATT_SUCCESS ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
            next();
        }

        void failAll() {
            Op op = current;
            current = null;
            if (op != null) {
                op.done(Constants.REQUEST_FAILED);
            }
            while (!queue.isEmpty()) {
                queue.poll().done(Constants.REQUEST_FAILED);
            }
        }

        private boolean isLive(BluetoothGatt from) {
            return !closed && from == gatt && links.get(mac) == this;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt from, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isLive(from)) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        if (state == Constants.STATUS_DEVICE_CONNECTING) {
                            boolean started;
                            try {
                                started = from.discoverServices();
                            } catch (SecurityException e) {
                                started = false;
                            }
                            if (!started) {
                                links.remove(mac);
                                close(Link.this);
                                failConnect(Link.this);
                            }
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                        boolean wasConnected = state == Constants.STATUS_DEVICE_CONNECTED;
                        links.remove(mac);
                        close(Link.this);
                        failConnect(Link.this);
                        if (wasConnected) {
                            notifyStatus(mac, Constants.STATUS_DISCONNECTED);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt from, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isLive(from) || state != Constants.STATUS_DEVICE_CONNECTING) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        links.remove(mac);
                        close(Link.this);
                        failConnect(Link.this);
                        return;
                    }
                    state = Constants.STATUS_DEVICE_CONNECTED;
                    handler.removeCallbacks(connectTimeout);
                    BleGattProfile profile = new BleGattProfile(from.getServices());
                    for (BleConnectResponse r : connectResponses) {
                        r.onResponse(Constants.REQUEST_SUCCESS, profile);
                    }
                    connectResponses.clear();
                    notifyStatus(mac, Constants.STATUS_CONNECTED);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt from, BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isLive(from)) {
                        finish(status);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt from, BluetoothGattDescriptor descriptor, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isLive(from)) {
                        finish(status);
                    }
                }
            });
        }

        /** Android 13 and later hand over the value with the change. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt from, BluetoothGattCharacteristic characteristic, byte[] value) {
            changed(from, characteristic, value);
        }

        /** Before Android 13 the value is read from the characteristic. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt from, BluetoothGattCharacteristic characteristic) {
            changed(from, characteristic, characteristic.getValue());
        }

        private void changed(final BluetoothGatt from, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (value == null) {
                return;
            }
            final byte[] copy = Arrays.copyOf(value, value.length);
            final UUID character = characteristic.getUuid();
            final UUID service = characteristic.getService() != null ? characteristic.getService().getUuid() : null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isLive(from)) {
                        return;
                    }
                    BleNotifyResponse r = notifyResponses.get(key(service, character));
                    if (r != null) {
                        r.onNotify(service, character, copy);
                    }
                }
            });
        }
    }
}
