package com.privilin.sdk.locate;

/**
 * Stand-in for the PriviLin beacon SDK's SKYRegion: the beacons to range, by proximity UUID, major
 * and minor; a null part matches any value.
 */
public class SKYRegion {

    private final String identifier;
    private final String proximityUUID;
    private final Integer major;
    private final Integer minor;

    public SKYRegion(String identifier, String proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    public String getIdentifier() {
        return identifier;
    }

    public boolean matches(PriviLin beacon) {
        return (proximityUUID == null || proximityUUID.equalsIgnoreCase(beacon.getProximityUUID()))
                && (major == null || major == beacon.getMajor())
                && (minor == null || minor == beacon.getMinor());
    }
}
