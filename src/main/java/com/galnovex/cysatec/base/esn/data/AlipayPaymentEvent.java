package com.galnovex.cysatec.base.esn.data;

/**
 * 支付宝支付接口回调事件类
 */
public class AlipayPaymentEvent {
}
