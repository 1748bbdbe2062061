/*
 * Holds the JSON field keys under which U8 product records carry code, name, count, total tax and
 * quoted price.
 */
package com.galnovex.cysatec.base.esn.data;

/**
 * Description： 对应U8商品字段
 */
public class U8ProductIdKind {
    public static final String PRODUCT_CODE = "cinvcode";
    public static final String PRODUCT_NAME = "cinvname";
    public static final String PRODUCT_COUNT = "iquantity";
    public static final String TOTAL_TAX = "isum";
    public static final String PRODUCT_QUOTED_PRICE = "iquotedprice";
}
