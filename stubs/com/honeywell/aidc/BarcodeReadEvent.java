package com.honeywell.aidc;

import java.nio.charset.Charset;

/**
 * Stand-in for the Honeywell Data Collection SDK's BarcodeReadEvent: one decoded barcode with its
 * Honeywell code id, AIM symbology id, charset and time.
 */
public class BarcodeReadEvent {

    private final String barcodeData;
    private final Charset charset;
    private final String codeId;
    private final String aimId;
    private final String timestamp;

    public BarcodeReadEvent(String barcodeData, Charset charset, String codeId, String aimId, String timestamp) {
        this.barcodeData = barcodeData;
        this.charset = charset;
        this.codeId = codeId;
        this.aimId = aimId;
        this.timestamp = timestamp;
    }

    public String getBarcodeData() {
        return barcodeData;
    }

    public Charset getCharset() {
        return charset;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getAimId() {
        return aimId;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
