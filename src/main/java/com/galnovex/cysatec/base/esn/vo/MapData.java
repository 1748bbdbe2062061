/*
 * Plain holder with no checks. Coordinates default to 0.0 and zoom to 0, so an unset place reads
 * as the point 0,0.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * A place picked on the map, returned to the page by ChooseMapBridge.
 */
public class MapData implements Serializable {
    /**
     * Has a setter but no getter, so it is read only by whatever writes the whole object out.
     */
    private String addrstr;
    private double latitude;
    private double longitude;
    private int zoom;

    public void setAddrstr(String addrstr) {
        this.addrstr = addrstr;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }
}
