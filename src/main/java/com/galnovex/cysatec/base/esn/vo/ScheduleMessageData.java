/*
 * Carries an is_have int, which is 0 unless set, and a list of ScheduleMessage items.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 日程消息总数
 *
 */
@SuppressWarnings("serial")
public class ScheduleMessageData implements Serializable {
    private int is_have=0;

    private ArrayList<ScheduleMessage> list;

    public int getIs_have() {
        return is_have;
    }

    public void setIs_have(int is_have) {
        this.is_have = is_have;
    }

    public ArrayList<ScheduleMessage> getList() {
        return list;
    }
    public void setList(ArrayList<ScheduleMessage> list) {
        this.list = list;
    }
}
