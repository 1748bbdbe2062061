/*
 * Holds the booth answer for one beacon. All fields except timestamp have getters only, and the
 * constructor stamps the creation time so callers can tell how old an entry is.
 */
package com.galnovex.cysatec.base.esn.data;

/**
 * Booth information the server returns for one beacon. The timestamp is the local time the entry
 * was parsed, so a cached entry can be refreshed once it is old.
 */
public class GuideData {
    private String macId;
    private String boothId;
    private String boothName;
    private String boothDialogImg;
    private Config config;

    /**
     * Not read from or written to JSON; set when the object is created by the parser.
     */
    private transient long timestamp;

    public GuideData() {
        // The age of an entry is System.currentTimeMillis() minus this value; an entry created 90
        // 000 ms ago is 90 s old.
        timestamp = System.currentTimeMillis();
    }

    public String getMacId() {
        return macId;
    }

    public String getBoothId() {
        return boothId;
    }

    public String getBoothName() {
        return boothName;
    }

    public String getBoothDialogImg() {
        return boothDialogImg;
    }

    public Config getConfig() {
        return config;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Per-booth settings; distance is the trigger distance in metres, sent as a string.
     */
    public static class Config {
        /**
         * Kept as text, so a caller must parse it and handle null or non-numeric values itself.
         */
        private String distance;

        public String getDistance() {
            return distance;
        }
    }
}
