package com.zebra.rfid.api3;

import java.util.ArrayDeque;

/**
 * Stand-in for the Zebra RFID API3's Actions (reached as {@code reader.Actions}): inventory and the
 * tags it has read.
 */
public class Actions {

    /** Starts and stops reading every tag in range (reached as {@code reader.Actions.Inventory}). */
    public class Inventory {

        public void perform() throws InvalidUsageException, OperationFailureException {
            reader.startInventory();
        }

        public void stop() throws InvalidUsageException, OperationFailureException {
            reader.stopInventory();
        }
    }

    public final Inventory Inventory = new Inventory();

    private final RFIDReader reader;
    private final ArrayDeque<TagData> readTags = new ArrayDeque<>();

    Actions(RFIDReader reader) {
        this.reader = reader;
    }

    /**
     * Takes up to {@code max} of the tags read since the last call, oldest first; null when there
     * are none, as in the SDK.
     */
    public TagData[] getReadTags(int max) {
        synchronized (readTags) {
            int n = Math.min(max, readTags.size());
            if (n <= 0) {
                return null;
            }
            TagData[] tags = new TagData[n];
            for (int i = 0; i < n; i++) {
                tags[i] = readTags.poll();
            }
            return tags;
        }
    }

    void add(TagData tag) {
        synchronized (readTags) {
            readTags.add(tag);
        }
    }

    void clear() {
        synchronized (readTags) {
            readTags.clear();
        }
    }
}
