/*
 * Times are Strings so that both second and millisecond forms fit. starttime and endtime have
 * getters only.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * A schedule to write into the phone calendar: id, title, and start/end time as text (seconds if 10
 * digits long, milliseconds otherwise).
 */
public class ScheduleMessage implements Serializable {
    private String sid;
    private String title;
    /**
     * Readers must check the length. A 10-digit value must be multiplied by 1000 before it can be
     * compared with a 13-digit millisecond value.
     */
    private String starttime;
    private String endtime;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }
}
