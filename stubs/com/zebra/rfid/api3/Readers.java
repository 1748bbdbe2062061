package com.zebra.rfid.api3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Set;

/**
 * Stand-in for the Zebra RFID API3's Readers (com.zebra.rfid.api3, not served by any registry):
 * finds the RFID readers the device can reach. This stand-in reaches Zebra Bluetooth readers
 * (sleds, whose names start with "RFD") that are paired with the device.
 */
public class Readers {

    /** Zebra Bluetooth RFID readers are named RFD8500..., RFD40... */
    public static final String READER_NAME_PREFIX = "RFD";

    private final Context context;
    private final ENUM_TRANSPORT transport;
    private final ArrayList<ReaderDevice> found = new ArrayList<>();

    public Readers(Context context, ENUM_TRANSPORT transport) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.transport = transport;
    }

    /**
     * The paired readers, in the order the adapter lists them.
     */
    public ArrayList<ReaderDevice> GetAvailableRFIDReaderList() throws InvalidUsageException {
        ArrayList<ReaderDevice> list = new ArrayList<>();
        if (transport != ENUM_TRANSPORT.BLUETOOTH && transport != ENUM_TRANSPORT.ALL) {
            return list;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return list;
        }
        try {
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    String name = device.getName();
                    if (name != null && name.startsWith(READER_NAME_PREFIX)) {
                        list.add(new ReaderDevice(name, device.getAddress(), new RFIDReader(device, adapter)));
                    }
                }
            }
        } catch (SecurityException e) {
            throw new InvalidUsageException("Bluetooth permission missing", e.getMessage());
        }
        found.clear();
        found.addAll(list);
        return list;
    }

    /** Disconnects the readers this found and forgets them. */
    public void Dispose() {
        for (ReaderDevice device : found) {
            try {
                device.getRFIDReader().disconnect();
            } catch (InvalidUsageException | OperationFailureException e) {
                // already disconnected
            }
        }
        found.clear();
    }
}
