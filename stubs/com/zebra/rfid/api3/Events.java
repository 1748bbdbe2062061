package com.zebra.rfid.api3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Zebra RFID API3's Events (reached as {@code reader.Events}): which reader events
 * are reported, and to whom.
 */
public class Events {

    private final List<RfidEventsListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean tagReadEvent;
    private volatile boolean readerDisconnectEvent;

    Events() {
    }

    public void addEventsListener(RfidEventsListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeEventsListener(RfidEventsListener listener) {
        listeners.remove(listener);
    }

    /** Report tag reads with eventReadNotify. */
    public void setTagReadEvent(boolean on) {
        tagReadEvent = on;
    }

    /** Report the reader going away with eventStatusNotify(DISCONNECTION_EVENT). */
    public void setReaderDisconnectEvent(boolean on) {
        // The SDK's Events has further setters, such as setHandheldEvent, which this stub lacks.
        readerDisconnectEvent = on;
    }

    void tagsRead(Object source) {
        if (!tagReadEvent) {
            return;
        }
        RfidReadEvents e = new RfidReadEvents(source);
        for (RfidEventsListener l : listeners) {
            l.eventReadNotify(e);
        }
    }

    void status(STATUS_EVENT_TYPE type) {
        if (type == STATUS_EVENT_TYPE.DISCONNECTION_EVENT && !readerDisconnectEvent) {
            return;
        }
        RfidStatusEvents e = new RfidStatusEvents(type);
        for (RfidEventsListener l : listeners) {
            l.eventStatusNotify(e);
        }
    }
}
