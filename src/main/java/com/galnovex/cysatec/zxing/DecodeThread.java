/*
 * The constructor builds one zxing hint map from the caller's hints, the formats, the character
 * set and the point callback. run makes a looper and a DecodeHandler with that map, then loops
 * until the handler quits it. Other threads reach the handler through getHandler, which waits on a
 * latch until run has made it.
 */
package com.galnovex.cysatec.zxing;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, so the camera and the screen never wait on zxing. Its
 * looper runs a {@link DecodeHandler}.
 */
final class DecodeThread extends Thread {

    static final String BARCODE_BITMAP = "barcode_bitmap";
    static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

    /** Formats tried when the caller names none: the 1D product and industrial codes and the 2D codes. */
    static final Collection<BarcodeFormat> DEFAULT_FORMATS = EnumSet.of(
            BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.PDF_417,
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private Handler handler;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);

    DecodeThread(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
                 Map<DecodeHintType, ?> baseHints, String characterSet,
                 ResultPointCallback resultPointCallback) {
        super("zxing-decode");
        this.activity = activity;
        // A new EnumMap is used, so the entries put below never change the caller's map.
        hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = DEFAULT_FORMATS;
        }
        // These are put after the base hints, so they override any POSSIBLE_FORMATS, CHARACTER_SET
        // or point callback the caller passed.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        if (resultPointCallback != null) {
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        }
    }

    /**
     * The decode handler; waits until the thread has made it.
     */
    Handler getHandler() {
        try {
            // Only run counts the latch down, so calling this before start blocks; on interrupt it
            // returns whatever handler is set at that moment, possibly null.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // The handler is made after prepare because DecodeHandler takes Looper.myLooper(); the
        // latch opens only once the field is set.
        handler = new DecodeHandler(activity, hints);
        handlerInitLatch.countDown();
        // This blocks until DecodeHandler quits the looper on QUIT; then run returns and the
        // thread ends, which quitSynchronously waits for with join.
        Looper.loop();
    }
}
