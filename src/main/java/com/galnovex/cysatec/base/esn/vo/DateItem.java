/*
 * Groups ScheduleData entries under one integer start time, with a firstShow flag.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DateItem {

    private int itemStartTime;
    /**
     * Created empty so both add methods work at once; getScheduleDatas hands out this same list,
     * so changes made through it affect the item.
     */
    private List<ScheduleData> scheduleDatas = new ArrayList<>();
    private boolean firstShow;

    public int getItemStartTime() {
        return itemStartTime;
    }

    public void setItemStartTime(int itemStartTime) {
        this.itemStartTime = itemStartTime;
    }

    public List<ScheduleData> getScheduleDatas() {
        return scheduleDatas;
    }

    public void addScheduleData(ScheduleData scheduleData) {
        this.scheduleDatas.add(scheduleData);
    }

    public void addAll(Collection<ScheduleData> collection) {
        scheduleDatas.addAll(collection);
    }

    public boolean isFirstShow() {
        return firstShow;
    }

    public void setFirstShow(boolean firstShow) {
        this.firstShow = firstShow;
    }
}
