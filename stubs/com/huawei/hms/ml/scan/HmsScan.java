package com.huawei.hms.ml.scan;

import android.graphics.Point;

/**
 * Stand-in for com.huawei.hms.ml.scan.HmsScan of the Huawei HMS Scan Kit (com.huawei.hms:scanplus),
 * which no registry serves. One decoded code: its text and raw bytes, the corners where it was
 * found, and its type as one of the *_SCAN_TYPE constants. Only the members the app uses.
 */
public class HmsScan {

    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int AZTEC_SCAN_TYPE = 1 << 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 2;
    public static final int PDF417_SCAN_TYPE = 1 << 3;
    public static final int CODE39_SCAN_TYPE = 1 << 4;
    public static final int CODE93_SCAN_TYPE = 1 << 5;
    public static final int CODE128_SCAN_TYPE = 1 << 6;
    public static final int EAN13_SCAN_TYPE = 1 << 7;
    public static final int EAN8_SCAN_TYPE = 1 << 8;
    public static final int ITF14_SCAN_TYPE = 1 << 9;
    public static final int UPCCODE_A_SCAN_TYPE = 1 << 10;
    public static final int UPCCODE_E_SCAN_TYPE = 1 << 11;
    public static final int CODABAR_SCAN_TYPE = 1 << 12;

    private final String originalValue;
    private final byte[] originValueByte;
    private final Point[] cornerPoints;
    private final int scanType;

    public HmsScan(String originalValue, byte[] originValueByte, Point[] cornerPoints, int scanType) {
        this.originalValue = originalValue;
        this.originValueByte = originValueByte;
        this.cornerPoints = cornerPoints;
        this.scanType = scanType;
    }

    /** The decoded text. */
    public String getOriginalValue() {
        return originalValue;
    }

    /** The decoded bytes, or null when the format has none. */
    public byte[] getOriginValueByte() {
        return originValueByte;
    }

    /** Where the code was found, in the scan view's pixels; may be null. */
    public Point[] getCornerPoints() {
        return cornerPoints;
    }

    /** One of the *_SCAN_TYPE constants. */
    public int getScanType() {
        return scanType;
    }
}
