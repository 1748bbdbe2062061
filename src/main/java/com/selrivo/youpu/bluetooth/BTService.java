package com.selrivo.youpu.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * The Bluetooth link to a receipt printer: connects to the printer over an RFCOMM socket on the
 * serial port profile, keeps reading what it sends back, and writes print bytes (ESC/POS) to it.
 * Progress is reported to the caller's handler with the {@link BluetoothConstants} messages:
 * {@code MESSAGE_STATE_CHANGE} (arg1 the new state), {@code MESSAGE_READ} (arg1 the length, obj the
 * bytes), {@code MESSAGE_CONNECT_SUCCESS} (data: device name and address),
 * {@code MESSAGE_CONNECT_FAIL} (data: toast text) and {@code MESSAGE_DISCONNECT_SUCCESS}.
 */
public class BTService {

    /** Serial port profile. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    private final BluetoothAdapter adapter;
    private final Handler handler;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    private int state = STATE_NONE;
    private String deviceName;
    private String deviceAddress;

    public BTService(Context context, Handler handler) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int newState) {
        state = newState;
        handler.obtainMessage(BluetoothConstants.MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }

    /** Address of the printer connected (or being connected), null when none. */
    public synchronized String getDeviceAddress() {
        return deviceAddress;
    }

    public synchronized String getDeviceName() {
        return deviceName;
    }

    /**
     * Makes the service ready for a connection, dropping any connection it had.
     */
    public synchronized void start() {
        cancelThreads();
        setState(STATE_LISTEN);
    }

    /**
     * Connects to the printer in the background; the result comes as MESSAGE_CONNECT_SUCCESS or
     * MESSAGE_CONNECT_FAIL.
     */
    public synchronized void connect(BluetoothDevice device) {
        cancelThreads();
        deviceAddress = device.getAddress();
        deviceName = nameOf(device);
        connectThread = new ConnectThread(device);
        connectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Drops the connection; a printer that was connected is reported with MESSAGE_DISCONNECT_SUCCESS.
     */
    public synchronized void stop() {
        boolean wasConnected = state == STATE_CONNECTED;
        cancelThreads();
        setState(STATE_NONE);
        if (wasConnected) {
            handler.obtainMessage(BluetoothConstants.MESSAGE_DISCONNECT_SUCCESS).sendToTarget();
        }
    }

    /**
     * Sends bytes to the connected printer; nothing is sent when none is connected.
     */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (state != STATE_CONNECTED || connectedThread == null) {
                return;
            }
            r = connectedThread;
        }
        if (out != null && out.length > 0) {
            r.write(out);
        }
    }

    /** ESC @: clears the print buffer and returns the printer to its default modes. */
    public void resetPrint() {
        write(new byte[]{ESC, '@'});
    }

    /** ESC a 1: centres what follows. */
    public void printCenter() {
        write(new byte[]{ESC, 'a', 1});
    }

    /**
     * Sets the character size and alignment of the text that follows.
     *
     * @param fontSize "small"/"normal" (or "" / "1") normal size, "middle" (or "2") double height,
     *                 "large"/"big" (or "3") double width and height; a larger number n up to 8
     *                 scales width and height n times
     * @param align    "left"/"0", "center"/"1" or "right"/"2"
     */
    public void printCustomFormat(String fontSize, String align) {
        write(new byte[]{ESC, 'a', (byte) alignment(align)});
        write(new byte[]{GS, '!', (byte) sizeMode(fontSize)});
    }

    static int alignment(String align) {
        String a = align == null ? "" : align.trim().toLowerCase(Locale.US);
        switch (a) {
            case "center":
            case "centre":
            case "1":
                return 1;
            case "right":
            case "2":
                return 2;
            default:
                return 0;
        }
    }

    /** The GS ! value: high nibble width factor - 1, low nibble height factor - 1. */
    static int sizeMode(String fontSize) {
        String s = fontSize == null ? "" : fontSize.trim().toLowerCase(Locale.US);
        switch (s) {
            case "":
            case "small":
            case "normal":
                return 0x00;
            case "middle":
            case "medium":
                return 0x01;
            case "large":
            case "big":
                return 0x11;
            default:
                break;
        }
        try {
            int n = Integer.parseInt(s);
            if (n <= 1) {
                return 0x00;
            } else if (n == 2) {
                return 0x01;
            } else if (n == 3) {
                return 0x11;
            }
            int f = Math.min(n, 8) - 1;
            return (f << 4) | f;
        } catch (NumberFormatException e) {
            return 0x00;
        }
    }

    private void cancelThreads() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    private static String nameOf(BluetoothDevice device) {
        try {
            String name = device.getName();
            return name != null ? name : device.getAddress();
        } catch (SecurityException e) {
            return device.getAddress();
        }
    }

    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        connectThread = null;
        try {
            connectedThread = new ConnectedThread(socket);
        } catch (IOException e) {
            closeQuietly(socket);
            connectionFailed();
            return;
        }
        connectedThread.start();
        setState(STATE_CONNECTED);
        Message msg = handler.obtainMessage(BluetoothConstants.MESSAGE_CONNECT_SUCCESS);
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothConstants.DEVICE_NAME, deviceName);
        bundle.putString(BluetoothConstants.DEVICE_ADDRESS, device.getAddress());
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private synchronized void connectionFailed() {
        connectThread = null;
        deviceAddress = null;
        deviceName = null;
        setState(STATE_LISTEN);
        Message msg = handler.obtainMessage(BluetoothConstants.MESSAGE_CONNECT_FAIL);
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothConstants.TOAST, "Unable to connect device");
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private synchronized void connectionLost(ConnectedThread from) {
        if (connectedThread != from) {
            return; // stopped on purpose
        }
        connectedThread = null;
        deviceAddress = null;
        deviceName = null;
        setState(STATE_LISTEN);
        handler.obtainMessage(BluetoothConstants.MESSAGE_DISCONNECT_SUCCESS).sendToTarget();
    }

    private static void closeQuietly(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // nothing more to free
        }
    }

    /** Opens the RFCOMM socket; connecting blocks, so it runs apart from the caller. */
    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private volatile BluetoothSocket socket;
        private volatile boolean cancelled;

        ConnectThread(BluetoothDevice device) {
            super("BTService-connect");
            setDaemon(true);
            this.device = device;
        }

        @Override
        public void run() {
            try {
                if (adapter != null) {
                    try {
                        adapter.cancelDiscovery();
                    } catch (SecurityException e) {
                        // discovery only slows the connection down
                    }
                }
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
            } catch (IOException | SecurityException e) {
                if (socket != null) {
                    closeQuietly(socket);
                }
                synchronized (BTService.this) {
                    if (!cancelled) {
                        connectionFailed();
                    }
                }
                return;
            }
            synchronized (BTService.this) {
                if (cancelled) {
                    closeQuietly(socket);
                    return;
                }
                connected(socket, device);
            }
        }

        void cancel() {
            cancelled = true;
            BluetoothSocket s = socket;
            if (s != null) {
                closeQuietly(s);
            }
        }
    }

    /** Holds the open socket: reads what the printer sends, writes what is printed. */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream in;
        private final OutputStream out;

        ConnectedThread(BluetoothSocket socket) throws IOException {
            super("BTService-connected");
            setDaemon(true);
            this.socket = socket;
            this.in = socket.getInputStream();
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            while (true) {
                try {
                    int n = in.read(buffer);
                    if (n < 0) {
                        connectionLost(this);
                        return;
                    }
                    handler.obtainMessage(BluetoothConstants.MESSAGE_READ, n, -1, Arrays.copyOf(buffer, n)).sendToTarget();
                } catch (IOException e) {
                    connectionLost(this);
                    return;
                }
            }
        }

        void write(byte[] bytes) {
            try {
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                cancel();
                connectionLost(this);
            }
        }

        void cancel() {
            closeQuietly(socket);
            // a read blocked on a stream that closing the socket does not end is woken this way
            interrupt();
        }
    }
}
