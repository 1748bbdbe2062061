package com.honeywell.aidc;

/**
 * Stand-in for the Honeywell Data Collection SDK's ScannerUnavailableException (com.honeywell.aidc, not served by
 * any registry): thrown when the scanner is in use or missing.
 */
public class ScannerUnavailableException extends Exception {

    public ScannerUnavailableException(String message) {
        super(message);
    }
}
