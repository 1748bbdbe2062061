package com.zebra.rfid.api3;

/**
 * Stand-in for the Zebra RFID API3's InvalidUsageException: a call the reader's state does not
 * allow.
 */
public class InvalidUsageException extends Exception {

    private final String vendorMessage;

    public InvalidUsageException(String info, String vendorMessage) {
        super(info);
        this.vendorMessage = vendorMessage;
    }

    public String getVendorMessage() {
        return vendorMessage;
    }
}
