package com.honeywell.aidc;

/**
 * Stand-in for the Honeywell Data Collection SDK's UnsupportedPropertyException (com.honeywell.aidc, not served by
 * any registry): thrown when a property the reader does not know.
 */
public class UnsupportedPropertyException extends Exception {

    public UnsupportedPropertyException(String message) {
        super(message);
    }
}
