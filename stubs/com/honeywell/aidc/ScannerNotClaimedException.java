package com.honeywell.aidc;

/**
 * Stand-in for the Honeywell Data Collection SDK's ScannerNotClaimedException (com.honeywell.aidc, not served by
 * any registry): thrown when the reader has not been claimed.
 */
public class ScannerNotClaimedException extends Exception {

    public ScannerNotClaimedException(String message) {
        super(message);
    }
}
