/*
 * Hands a list of selected UserData to the schedule page. The list reference is stored as given
 * and returned by getUsers, so changes made through either reference are seen by both.
 */
package com.galnovex.cysatec.base.esn.events;

import com.galnovex.cysatec.base.esn.data.UserData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 成员选择后发送选择人员数据交给发日程页面
 * 
 */
public class ScheduleUserEvent implements Serializable {
    private ArrayList<UserData> users;
    
    public ScheduleUserEvent(ArrayList<UserData> users){
        this.users = users;
    }
    
    public ArrayList<UserData> getUsers(){
        return this.users;
    }
    
}
