package com.zebra.rfid.api3;

/**
 * Stand-in for the Zebra RFID API3's RfidReadEvents: tags are waiting on the reader that sent it.
 */
public class RfidReadEvents {

    private final Object source;

    public RfidReadEvents(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
