/*
 * Holds one place for the map screen; the fields are read only through getters, and
 * MapShowActivity receives the object as a Serializable extra.
 */
package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * Parameters of a page's request to show marked places on a map; passed to the map screen in an
 * Intent.
 */
public class MapShowInfo implements Serializable {
    private double latitude;
    private double longitude;
    private String title;
    private String address;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }
}
