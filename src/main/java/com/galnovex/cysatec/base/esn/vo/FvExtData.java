/*
 * Carries a single duration value. It has no setter, so it stays 0 unless the object is filled
 * when built from data.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * Extra data of an uploaded voice or video file, kept as JSON beside the attachment: its duration
 * (timeLong), sent to the server as timeLength.
 */
public class FvExtData implements Serializable {
    private long timeLong;

    public long getTimeLong() {
        return timeLong;
    }
}
