package com.galnovex.cysatec.base.esn.data;

/**
 * 考勤中请求去获取位置 发起服务去获取位置
 */
public class LocationRequestEvent {
}
