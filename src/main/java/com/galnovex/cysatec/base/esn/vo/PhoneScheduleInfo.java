/*
 * One page of a paged fetch. update_time has a getter only and is kept as the server's text, so it
 * can be passed back unchanged.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of schedules to copy into the phone calendar: the schedules, the page number and the
 * server's update time to send with the next request.
 */
public class PhoneScheduleInfo implements Serializable {
    /**
     * Not initialised, so it is null until set. Check it before iterating.
     */
    private ArrayList<NewScheduleData> list;
    /**
     * Stays 0 until set.
     */
    private int page;
    private String update_time;

    public ArrayList<NewScheduleData> getList() {
        return list;
    }

    public void setList(ArrayList<NewScheduleData> list) {
        this.list = list;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
