/*
 * Runs the link to the one bound sensor. The shared client comes from getClient. connectBle chains
 * four steps: connect, check the profile, enable notifications, then askIdentity writes the init
 * command and arms a timeout. Every notification goes to onReply: while an init is pending, the
 * reply becomes the saved Sensor and CONNECT_OK; otherwise it goes to the DataListener. Any failed
 * step passes through fail, which disconnects and reports CONNECT_FAILED. The bound address is
 * stored separately from the Sensor, and only bindSensor sets it; sendOrder writes to it.
 */
package com.alvatra.wsensor.expertcollect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvatra.wsensor.expertcollect.entity.Sensor;
import com.example.jardd.HexUtils;
import com.example.jardd.allinone.BleConstants;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;

import java.util.Locale;
import java.util.UUID;

/**
 * Holds the one Bluetooth client and the link to the bound sensor: which sensor is bound (kept in
 * preferences), connecting to it, and the command/reply channel of its communication service
 * (commands are written to the write characteristic, replies arrive as notifications of the read
 * characteristic). On connecting it asks the sensor who it is with the init command and saves the
 * answer as the current {@link Sensor}.
 */
public class ClientManager {

    /** Status code given to {@link BleConnectInf} when the sensor is connected and identified. */
    public static final int CONNECT_OK = 0;
    /** Status code given to {@link BleConnectInf} when connecting failed. */
    public static final int CONNECT_FAILED = -1;

    /**
     * A preferences file separate from the one Sensor uses.
     */
    private static final String PREFS = "expert_collect";
    private static final String KEY_BINDED_SENSOR = "binded_sensor";
    /**
     * How long askIdentity waits for the init reply before giving up.
     */
    private static final long INIT_TIMEOUT_MS = 5000;

    /** Receives every reply chunk the sensor notifies outside the init exchange. */
    public interface DataListener {
        void onData(byte[] value);
    }

    /**
     * volatile plus the locked second check in getClient make one client per process; it is built
     * with the Context of the first call.
     */
    private static volatile ExpertBluetoothClient client;
    private static final ClientManager MANAGER = new ClientManager();

    /**
     * Posts and cancels the init timeout on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DataListener dataListener;
    /** The connection waiting for the init reply, or null. */
    private PendingInit pendingInit;

    private ClientManager() {
    }

    public static ExpertBluetoothClient getClient(Context context) {
        if (client == null) {
            synchronized (ClientManager.class) {
                if (client == null) {
                    client = new ExpertBluetoothClient(context);
                }
            }
        }
        return client;
    }

    public static ClientManager getClientManager() {
        return MANAGER;
    }

    /** The bound sensor's address, "" when none is bound. */
    public String getBindedSensor(Context context) {
        return prefs(context).getString(KEY_BINDED_SENSOR, "");
    }

    /** Binds the sensor at this address; the sensor saved from an earlier connection is forgotten. */
    public void bindSensor(Context context, String mac) {
        // Stored trimmed and in upper case, the same form connectBle uses; null stores "", which
        // leaves no sensor bound.
        String address = mac == null ? "" : mac.trim().toUpperCase(Locale.US);
        prefs(context).edit().putString(KEY_BINDED_SENSOR, address).apply();
        // Drops the saved identity so it is not taken for the new address.
        Sensor.clear(context);
    }

    /** True while the bound sensor is connected. */
    public boolean isConnected(Context context) {
        String address = getBindedSensor(context);
        return !TextUtils.isEmpty(address)
                && getClient(context).getConnectStatus(address) == Constants.STATUS_DEVICE_CONNECTED;
    }

    /**
     * Connects to the sensor, switches on its replies and identifies it; answers
     * {@link #CONNECT_OK} once the sensor is saved as the current one, else {@link #CONNECT_FAILED}.
     */
    public void connectBle(final Context context, String mac, final BleConnectInf inf) {
        if (TextUtils.isEmpty(mac)) {
            // Answers with the address as given, without disconnecting.
            inf.connectBleResponse(CONNECT_FAILED, mac);
            return;
        }
        final String address = mac.trim().toUpperCase(Locale.US);
        final ExpertBluetoothClient bleClient = getClient(context);
        bleClient.connect(address, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile profile) {
                if (code != Constants.REQUEST_SUCCESS || profile == null
                        || !profile.containsCharacter(BleConstants.SERVICE_UUID, BleConstants.READ_CHARACTERISTIC_UUID)
                        || !profile.containsCharacter(BleConstants.SERVICE_UUID, BleConstants.WRITE_CHARACTERISTIC_UUID)) {
                    fail(context, address, inf);
                    return;
                }
                bleClient.notify(address, BleConstants.SERVICE_UUID, BleConstants.READ_CHARACTERISTIC_UUID, new BleNotifyResponse() {
                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        // Every notification goes through onReply, including the first, which is
                        // the init reply.
                        onReply(context, address, value);
                    }

                    @Override
                    public void onResponse(int code) {
                        if (code != Constants.REQUEST_SUCCESS) {
                            fail(context, address, inf);
                            return;
                        }
                        askIdentity(context, address, inf);
                    }
                });
            }
        });
    }

    public void disconnectBle(Context context, String mac) {
        // Cancels a waiting init for this address; its BleConnectInf is then never answered. A
        // null mac matches nothing and disconnects nothing.
        if (pendingInit != null && pendingInit.address.equalsIgnoreCase(mac)) {
            handler.removeCallbacks(pendingInit.timeout);
            pendingInit = null;
        }
        if (!TextUtils.isEmpty(mac)) {
            getClient(context).disconnect(mac.trim().toUpperCase(Locale.US));
        }
    }

    /** Sets who receives the sensor's replies (null to stop). */
    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    public DataListener getDataListener() {
        return dataListener;
    }

    /** Writes a command to the bound sensor. */
    public void sendOrder(Context context, byte[] order, BleWriteResponse response) {
        // With no bound sensor the address is "".
        getClient(context).write(getBindedSensor(context), BleConstants.SERVICE_UUID,
                BleConstants.WRITE_CHARACTERISTIC_UUID, order, response);
    }

    private void askIdentity(final Context context, final String address, final BleConnectInf inf) {
        final PendingInit init = new PendingInit(address, inf);
        init.timeout = new Runnable() {
            @Override
            public void run() {
                if (pendingInit == init) {
                    pendingInit = null;
                    fail(context, address, inf);
                }
            }
        };
        pendingInit = init;
        // The timeout is armed before the write, so a reply that arrives before the write callback
        // still finds pendingInit.
        handler.postDelayed(init.timeout, INIT_TIMEOUT_MS);
        getClient(context).write(address, BleConstants.SERVICE_UUID, BleConstants.WRITE_CHARACTERISTIC_UUID,
                HexUtils.fromHex(BleConstants.INIT_COMMAND), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {
                        // The pendingInit == init check stops a second fail once the reply or the
                        // timeout has already settled this init.
                        if (code != Constants.REQUEST_SUCCESS && pendingInit == init) {
                            handler.removeCallbacks(init.timeout);
                            pendingInit = null;
                            fail(context, address, inf);
                        }
                    }
                });
    }

    private void onReply(Context context, String address, byte[] value) {
        PendingInit init = pendingInit;
        // Both addresses are in the upper-case form from connectBle, so equals is enough.
        if (init != null && init.address.equals(address)) {
            handler.removeCallbacks(init.timeout);
            pendingInit = null;
            // A null name from deviceName gives an empty model in Sensor.modelOf.
            Sensor sensor = Sensor.fromInitReply(address, deviceName(context, address), value);
            Sensor.save(context, sensor);
            init.inf.connectBleResponse(CONNECT_OK, address);
            return;
        }
        DataListener listener = dataListener;
        if (listener != null) {
            listener.onData(value);
        }
    }

    /**
     * Disconnects first, so a failed attempt leaves no open link.
     */
    private void fail(Context context, String address, BleConnectInf inf) {
        getClient(context).disconnect(address);
        inf.connectBleResponse(CONNECT_FAILED, address);
    }

    private static String deviceName(Context context, String address) {
        try {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // Falls back to the default adapter when the system service is missing; with no
            // adapter at all the name is "".
            BluetoothAdapter adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                return "";
            }
            BluetoothDevice device = adapter.getRemoteDevice(address);
            return device.getName();
        } catch (RuntimeException e) {
            // no permission to read the name, or a malformed address
            return "";
        }
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static class PendingInit {
        final String address;
        final BleConnectInf inf;
        /**
         * Set after construction, because the Runnable refers to the PendingInit it belongs to.
         */
        Runnable timeout;

        PendingInit(String address, BleConnectInf inf) {
            this.address = address;
            this.inf = inf;
        }
    }
}
