/*
 * Serializable holder for a marker flag and its text. The one-argument constructor sets only the
 * flag and leaves the text null until setFeedMarkerText is called.
 */
package com.galnovex.cysatec.base.esn.data;

import java.io.Serializable;

public class FeedMarkerBean implements Serializable {
    private boolean isMarker;
    private String feedMarkerText;

    public FeedMarkerBean() {
    }

    public FeedMarkerBean(boolean isMarker) {
        this.isMarker = isMarker;
    }

    public boolean isIsMarker() {
        return isMarker;
    }

    public void setIsMarker(boolean isMarker) {
        this.isMarker = isMarker;
    }

    public String getFeedMarkerText() {
        return feedMarkerText;
    }

    public void setFeedMarkerText(String back_msg) {
        this.feedMarkerText = back_msg;
    }
}
