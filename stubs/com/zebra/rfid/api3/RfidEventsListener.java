package com.zebra.rfid.api3;

/**
 * Stand-in for the Zebra RFID API3's RfidEventsListener: told when tags have been read (fetch them
 * with {@link Actions#getReadTags(int)}) and of reader status changes.
 */
public interface RfidEventsListener {

    void eventReadNotify(RfidReadEvents e);

    void eventStatusNotify(RfidStatusEvents e);
}
