package com.zebra.rfid.api3;

/**
 * Stand-in for the Zebra RFID API3's OperationFailureException: the reader could not carry out the
 * operation (not reachable, link broken).
 */
public class OperationFailureException extends Exception {

    private final String vendorMessage;

    public OperationFailureException(String statusDescription, String vendorMessage) {
        super(statusDescription);
        this.vendorMessage = vendorMessage;
    }

    public String getVendorMessage() {
        return vendorMessage;
    }
}
