/*
 * Manages one Zebra RFID reader connection. onCreate queues connect on a single daemon worker,
 * which takes the first available reader, subscribes to tag-read and disconnect events and starts
 * a continuous inventory. Each read event fetches up to 100 tags and passes them, with the stored
 * application context, to RFIDManager.onGetTags; every connection outcome goes to
 * RFIDManager.onConnected. Connect, disconnect, dispose and the cleanup after a disconnection
 * event all run on the worker, so they never overlap and run in the order queued. reader and
 * context are volatile because the SDK's event callbacks read them outside the worker.
 */
package com.lanletix.barcode.manager.rfid;

import android.content.Context;
import android.util.Log;

import com.zebra.rfid.api3.ENUM_TRANSPORT;
import com.zebra.rfid.api3.InvalidUsageException;
import com.zebra.rfid.api3.OperationFailureException;
import com.zebra.rfid.api3.RFIDReader;
import com.zebra.rfid.api3.ReaderDevice;
import com.zebra.rfid.api3.Readers;
import com.zebra.rfid.api3.RfidEventsListener;
import com.zebra.rfid.api3.RfidReadEvents;
import com.zebra.rfid.api3.RfidStatusEvents;
import com.zebra.rfid.api3.STATUS_EVENT_TYPE;
import com.zebra.rfid.api3.TagData;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drives the Zebra RFID reader through the Zebra RFID API3: connects to the first reader found and
 * keeps an inventory running, hands every batch of read tags to {@link RFIDManager#onGetTags} and
 * every change of the connection to {@link RFIDManager#onConnected}. Reader calls block, so they
 * run one after the other on a worker thread of their own.
 */
public class RFIDHandler {

    private static final String TAG = "RFIDHandler";
    /**
     * Upper bound passed to getReadTags on each read event.
     */
    private static final int MAX_TAGS_PER_READ = 100;

    /**
     * A single thread serialises all blocking reader calls; it is a daemon so it never keeps the
     * process alive on its own.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    });

    private volatile Context context;
    private Readers readers;
    private volatile RFIDReader reader;

    private final RfidEventsListener eventHandler = new RfidEventsListener() {
        @Override
        public void eventReadNotify(RfidReadEvents e) {
            // The field is read once into a local, so a disconnect that clears it mid-call cannot
            // lead to a null dereference here.
            RFIDReader r = reader;
            if (r == null) {
                return;
            }
            TagData[] tags = r.Actions.getReadTags(MAX_TAGS_PER_READ);
            if (tags != null && tags.length > 0) {
                List<TagData> list = Arrays.asList(tags);
                // Arrays.asList gives a fixed-size list backed by the SDK's array, not a copy.
                RFIDManager.getInstance().onGetTags(context, list);
            }
        }

        @Override
        public void eventStatusNotify(RfidStatusEvents e) {
            if (e.StatusEventData.getStatusEventType() == STATUS_EVENT_TYPE.DISCONNECTION_EVENT) {
                // The cleanup is queued on the worker so it cannot interleave with a running
                // connect or disconnect. When disconnect has already cleared reader, the null
                // check stops a second onConnected(false).
                worker.execute(() -> {
                    if (reader != null) {
                        reader.Events.removeEventsListener(eventHandler);
                        reader = null;
                        RFIDManager.getInstance().onConnected(context, false);
                    }
                });
            }
        }
    };

    /**
     * Connects to the reader and starts reading; the outcome is reported with onConnected.
     */
    public void onCreate(Context context) {
        if (context == null) {
            return;
        }
        // The application context is kept so no activity is held by this object; the given context
        // is used only when there is no application context.
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        worker.execute(this::connect);
    }

    /**
     * Stops reading and closes the connection; a reader that was connected is reported with
     * onConnected(false).
     */
    public void disconnect() {
        worker.execute(() -> {
            // Clearing the field first makes any read event that arrives meanwhile return early.
            RFIDReader r = reader;
            reader = null;
            if (r == null) {
                return;
            }
            r.Events.removeEventsListener(eventHandler);
            try {
                // Inventory is stopped only on a live connection. An exception from stop or
                // disconnect is logged and the code carries on, so a held reader is always
                // reported with onConnected(false).
                if (r.isConnected()) {
                    r.Actions.Inventory.stop();
                }
                r.disconnect();
            } catch (InvalidUsageException | OperationFailureException e) {
                Log.w(TAG, "disconnect: " + e.getMessage());
            }
            RFIDManager.getInstance().onConnected(context, false);
        });
    }

    /** Lets go of the readers found. */
    public void dispose() {
        worker.execute(() -> {
            if (readers != null) {
                readers.Dispose();
                readers = null;
            }
        });
    }

    private void connect() {
        // A reader that is already connected is only reported again, so repeated onCreate calls
        // never reconnect.
        RFIDReader current = reader;
        if (current != null && current.isConnected()) {
            RFIDManager.getInstance().onConnected(context, true);
            return;
        }
        RFIDReader r = null;
        try {
            // The Readers object is created once and reused until dispose clears it.
            if (readers == null) {
                readers = new Readers(context, ENUM_TRANSPORT.ALL);
            }
            List<ReaderDevice> available = readers.GetAvailableRFIDReaderList();
            if (available == null || available.isEmpty()) {
                Log.i(TAG, "no RFID reader available");
                RFIDManager.getInstance().onConnected(context, false);
                return;
            }
            // Only the first reader in the list is ever used.
            r = available.get(0).getRFIDReader();
            r.connect();
            r.Events.addEventsListener(eventHandler);
            r.Events.setTagReadEvent(true);
            r.Events.setReaderDisconnectEvent(true);
            // The field is set before inventory starts, so read events triggered by perform
            // already find the reader.
            reader = r;
            r.Actions.Inventory.perform();
            RFIDManager.getInstance().onConnected(context, true);
        } catch (InvalidUsageException | OperationFailureException e) {
            Log.w(TAG, "connect: " + e.getMessage());
            // A reader that failed part way is unsubscribed and closed, so no later event reaches
            // this handler. The field is then cleared before onConnected(false) is sent.
            if (r != null) {
                r.Events.removeEventsListener(eventHandler);
                try {
                    r.disconnect();
                } catch (InvalidUsageException | OperationFailureException ignored) {
                    // already closed
                }
            }
            reader = null;
            RFIDManager.getInstance().onConnected(context, false);
        }
    }
}
