/*
 * Write-only request body for one scanned beacon: the three identifiers are set as strings and the
 * object has no getters.
 */
package com.galnovex.cysatec.base.esn.data;

/**
 * One scanned beacon sent to the server to ask for its booth information.
 */
public class GuideRequestData {
    private String iBeaconUUID;
    private String major;
    private String minor;

    public void setiBeaconUUID(String iBeaconUUID) {
        this.iBeaconUUID = iBeaconUUID;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }
}
