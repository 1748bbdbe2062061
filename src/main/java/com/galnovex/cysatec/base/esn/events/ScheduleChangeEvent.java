/*
 * Field-less Serializable marker sent after members are chosen for a schedule change; only its
 * type matters.
 */
package com.galnovex.cysatec.base.esn.events;

import java.io.Serializable;

/**
 * 成员选择后发送修改日程的信息
 * 
 */
public class ScheduleChangeEvent implements Serializable {
    
    public ScheduleChangeEvent(){
        
    }

}
