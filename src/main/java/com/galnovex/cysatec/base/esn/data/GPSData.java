package com.galnovex.cysatec.base.esn.data;

import java.io.Serializable;

/**
 * Sign-in location attached to a feed; stored as JSON with the feed.
 */
public class GPSData implements Serializable {
}
