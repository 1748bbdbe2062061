package com.zebra.rfid.api3;

/**
 * Stand-in for the Zebra RFID API3's TagData (com.zebra.rfid.api3, not served by any registry):
 * one tag read, its EPC as hex text and the peak signal strength it was read with.
 */
public class TagData {

    private final String tagID;
    /**
     * Unlike the SDK's TagData, this stub has no getPeakRSSI, so the RSSI shows only in toString.
     */
    private final short peakRSSI;

    public TagData(String tagID, short peakRSSI) {
        this.tagID = tagID;
        this.peakRSSI = peakRSSI;
    }

    public String getTagID() {
        return tagID;
    }

    @Override
    public String toString() {
        return "TagData{" + tagID + ", rssi=" + peakRSSI + "}";
    }
}
