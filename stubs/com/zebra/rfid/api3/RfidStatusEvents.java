package com.zebra.rfid.api3;

/**
 * Stand-in for the Zebra RFID API3's RfidStatusEvents: a status change of the reader, read through
 * its StatusEventData as in the SDK.
 */
public class RfidStatusEvents {

    /** What happened. */
    public static class StatusEventData {
        private final STATUS_EVENT_TYPE type;

        public StatusEventData(STATUS_EVENT_TYPE type) {
            this.type = type;
        }

        public STATUS_EVENT_TYPE getStatusEventType() {
            return type;
        }
    }

    public final StatusEventData StatusEventData;

    public RfidStatusEvents(STATUS_EVENT_TYPE type) {
        this.StatusEventData = new StatusEventData(type);
    }
}
