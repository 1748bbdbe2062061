package com.privilin.sdk.locate;

import java.util.Locale;

/**
 * Stand-in for the PriviLin beacon SDK's PriviLin: one iBeacon heard, with its ids, signal and the
 * distance estimated from them.
 */
public class PriviLin {

    private static final int APPLE_COMPANY_ID = 0x004C;

    private final String proximityUUID;
    private final int major;
    private final int minor;
    private final int measuredPower;
    private final int rssi;
    private final String macAddress;
    private final long lastSeen;

    public PriviLin(String proximityUUID, int major, int minor, int measuredPower, int rssi, String macAddress, long lastSeen) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
        this.rssi = rssi;
        this.macAddress = macAddress;
        this.lastSeen = lastSeen;
    }

    /**
     * Reads an iBeacon out of a raw advertisement (manufacturer data of company 0x004C: 0x02 0x15,
     * 16 bytes UUID, major, minor, measured power); null when it holds none.
     */
    public static PriviLin fromScanRecord(byte[] record, int rssi, String macAddress, long seenAt) {
        if (record == null) {
            return null;
        }
        int i = 0;
        while (i < record.length) {
            int len = record[i] & 0xFF;
            if (len == 0 || i + len >= record.length) {
                break;
            }
            int type = record[i + 1] & 0xFF;
            int start = i + 2;
            int dataLen = len - 1;
            if (type == 0xFF && dataLen >= 25) {
                int company = (record[start] & 0xFF) | ((record[start + 1] & 0xFF) << 8);
                if (company == APPLE_COMPANY_ID && (record[start + 2] & 0xFF) == 0x02 && (record[start + 3] & 0xFF) == 0x15) {
                    int p = start + 4;
                    StringBuilder hex = new StringBuilder();
                    for (int k = 0; k < 16; k++) {
                        hex.append(String.format(Locale.US, "%02X", record[p + k] & 0xFF));
                        if (k == 3 || k == 5 || k == 7 || k == 9) {
                            hex.append('-');
                        }
                    }
                    p += 16;
                    int major = ((record[p] & 0xFF) << 8) | (record[p + 1] & 0xFF);
                    int minor = ((record[p + 2] & 0xFF) << 8) | (record[p + 3] & 0xFF);
                    int power = record[p + 4];
                    return new PriviLin(hex.toString(), major, minor, power, rssi, macAddress, seenAt);
                }
            }
            i += len + 1;
        }
        return null;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRssi() {
        return rssi;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /** When it was last heard, in SystemClock.elapsedRealtime() milliseconds. */
    public long getLastSeen() {
        return lastSeen;
    }

    /**
     * Estimated distance in metres from the signal strength and the beacon's measured power at one
     * metre (the usual iBeacon path-loss fit); -1 when unknown.
     */
    public double getDistance() {
        if (rssi == 0 || measuredPower == 0) {
            return -1.0;
        }
        double ratio = rssi * 1.0 / measuredPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }

    @Override
    public String toString() {
        return "PriviLin{" + proximityUUID + ", " + major + ", " + minor + ", rssi=" + rssi + "}";
    }
}
