package com.zebra.rfid.api3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the Zebra RFID API3's RFIDReader (com.zebra.rfid.api3, not served by any registry).
 * The tree's src/main/java/com/zebra/rfid/api3/RFIDReader.java is a copy of the vendor class
 * written against the SDK's obfuscated internals and stays out of the build; this one takes its
 * place there.
 * <p>
 * It talks to a Bluetooth reader over the serial port profile with a line protocol: it sends
 * "inventory" to start reading and "abort" to stop, and the reader answers each tag it reads with a
 * line holding the tag's EPC in hex, optionally followed by "," and the peak RSSI. Read tags are
 * kept for {@link Actions#getReadTags(int)} and announced with eventReadNotify; the link breaking is
 * announced with eventStatusNotify(DISCONNECTION_EVENT).
 */
public class RFIDReader {

    /** Serial port profile. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    static final String COMMAND_INVENTORY = "inventory";
    static final String COMMAND_ABORT = "abort";

    public final Events Events = new Events();
    /**
     * The SDK's RFIDReader also has a Config member for settings such as trigger mode; this stub
     * has none.
     */
    public final Actions Actions = new Actions(this);

    private final BluetoothDevice device;
    private final BluetoothAdapter adapter;
    private BluetoothSocket socket;
    private OutputStream out;
    private Thread readThread;
    private volatile boolean connected;
    private volatile boolean inventoryRunning;

    RFIDReader(BluetoothDevice device, BluetoothAdapter adapter) {
        this.device = device;
        this.adapter = adapter;
    }

    /** The reader's Bluetooth address. */
    public String getHostName() {
        return device.getAddress();
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Opens the link to the reader; blocks until it is open.
     */
    public synchronized void connect() throws InvalidUsageException, OperationFailureException {
        if (connected) {
            return;
        }
        BluetoothSocket s = null;
        try {
            try {
                adapter.cancelDiscovery();
            } catch (SecurityException e) {
                // discovery only slows the connection down
            }
            s = device.createRfcommSocketToServiceRecord(SPP_UUID);
            s.connect();
            out = s.getOutputStream();
            final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
            socket = s;
            connected = true;
            readThread = new Thread("RFIDReader-" + device.getAddress()) {
                @Override
                public void run() {
                    readLoop(this, in);
                }
            };
            readThread.setDaemon(true);
            readThread.start();
        } catch (SecurityException e) {
            throw new InvalidUsageException("Bluetooth permission missing", e.getMessage());
        } catch (IOException e) {
            if (s != null) {
                closeQuietly(s);
            }
            throw new OperationFailureException("RFID_COMM_OPEN_ERROR", e.getMessage());
        }
    }

    /**
     * Stops any inventory and closes the link.
     */
    public void disconnect() throws InvalidUsageException, OperationFailureException {
        Thread reading;
        synchronized (this) {
            if (!connected) {
                return;
            }
            if (inventoryRunning) {
                try {
                    send(COMMAND_ABORT);
                } catch (OperationFailureException e) {
                    // the link is being closed anyway
                }
            }
            close();
            reading = readThread;
            readThread = null;
        }
        if (reading != null) {
            reading.interrupt();
        }
    }

    synchronized void startInventory() throws InvalidUsageException, OperationFailureException {
        if (!connected) {
            throw new InvalidUsageException("reader not connected", "RFID_NOT_CONNECTED");
        }
        Actions.clear();
        send(COMMAND_INVENTORY);
        inventoryRunning = true;
        Events.status(STATUS_EVENT_TYPE.INVENTORY_START_EVENT);
    }

    synchronized void stopInventory() throws InvalidUsageException, OperationFailureException {
        if (!connected) {
            throw new InvalidUsageException("reader not connected", "RFID_NOT_CONNECTED");
        }
        if (!inventoryRunning) {
            return;
        }
        send(COMMAND_ABORT);
        inventoryRunning = false;
        Events.status(STATUS_EVENT_TYPE.INVENTORY_STOP_EVENT);
    }

    private void send(String command) throws OperationFailureException {
        try {
            out.write((command + "\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
        } catch (IOException e) {
            throw new OperationFailureException("RFID_COMM_SEND_ERROR", e.getMessage());
        }
    }

    private void close() {
        connected = false;
        inventoryRunning = false;
        if (socket != null) {
            closeQuietly(socket);
            socket = null;
        }
        out = null;
    }

    private void readLoop(Thread self, BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                TagData tag = parseTag(line);
                if (tag != null && inventoryRunning) {
                    Actions.add(tag);
                    Events.tagsRead(this);
                }
            }
        } catch (IOException e) {
            // the link broke or was closed
        }
        boolean lost;
        synchronized (this) {
            lost = connected && readThread == self;
            if (lost) {
                close();
                readThread = null;
            }
        }
        if (lost) {
            Events.status(STATUS_EVENT_TYPE.DISCONNECTION_EVENT);
        }
    }

    /** "EPC[,RSSI]" with the EPC in hex; null for any other line. */
    static TagData parseTag(String line) {
        String text = line.trim();
        if (text.isEmpty()) {
            return null;
        }
        String epc = text;
        short rssi = 0;
        int comma = text.indexOf(',');
        if (comma >= 0) {
            epc = text.substring(0, comma).trim();
            try {
                rssi = Short.parseShort(text.substring(comma + 1).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (epc.isEmpty() || epc.length() % 2 != 0 || !epc.matches("[0-9A-Fa-f]+")) {
            return null;
        }
        return new TagData(epc.toUpperCase(Locale.US), rssi);
    }

    private static void closeQuietly(BluetoothSocket s) {
        try {
            s.close();
        } catch (IOException e) {
            // nothing more to free
        }
    }
}
