package com.honeywell.aidc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Honeywell Data Collection SDK's AidcManager (com.honeywell.aidc, not served by
 * any registry): the connection to the device's scanner service, from which barcode readers are
 * made. As in the SDK, {@link #create} answers asynchronously, on the main thread.
 */
public class AidcManager {

    /** Told when the manager is ready. */
    public interface CreatedCallback {
        void onCreated(AidcManager aidcManager);
    }

    private final Context context;
    private final List<BarcodeReader> readers = new ArrayList<>();
    private boolean closed;

    private AidcManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void create(Context context, final CreatedCallback callback) {
        final AidcManager manager = new AidcManager(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCreated(manager);
            }
        });
    }

    /** A reader on the device's internal scanner. */
    public BarcodeReader createBarcodeReader() {
        if (closed) {
            throw new IllegalStateException("AidcManager is closed");
        }
        BarcodeReader reader = new BarcodeReader(context);
        readers.add(reader);
        return reader;
    }

    /** Ends the connection; readers made from it are closed too. */
    public void close() {
        closed = true;
        for (BarcodeReader reader : readers) {
            reader.close();
        }
        readers.clear();
    }
}
