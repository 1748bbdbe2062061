package com.galnovex.cysatec.base.esn.util;

/**
 * 通知的id常量
 *
 */
public class NotificationIdUtil {
    
    /**
     * 持续定位的通知id(5)
     */
    public static final int CONTINUOUS_GETLOCATION_ID = 5;
    
    /**
     * push发送位置Id(6)
     */
    public static final int PUSH_LOCATION_ID = 6;
    
}
