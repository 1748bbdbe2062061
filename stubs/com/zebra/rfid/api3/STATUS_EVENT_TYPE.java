package com.zebra.rfid.api3;

/**
 * Stand-in for the Zebra RFID API3's STATUS_EVENT_TYPE: the reader status events this stand-in
 * reports.
 */
public enum STATUS_EVENT_TYPE {
    /**
     * The SDK has more status types, such as HANDHELD_TRIGGER_EVENT, that this stub never has.
     */
    INVENTORY_START_EVENT,
    INVENTORY_STOP_EVENT,
    DISCONNECTION_EVENT
}
