/*
 * Field-less Serializable marker for publishing a phone schedule; only its type matters.
 */
package com.galnovex.cysatec.base.esn.events;

import java.io.Serializable;

/**
 * 发布手机日程事件
 * 
 */
public class PhoneScheduleEvent implements Serializable {
    
    public PhoneScheduleEvent(){
        
    }

}
