/*
 * Int codes that CompanyInfo compares diworkType against with ==; an unset diworkType, 0, equals
 * DEFAULT.
 */
package com.galnovex.cysatec.base.esn.vo;

public class DiworkType {
    /**
     * 非附属类型
     */
    public static final int DEFAULT = 0;

    /**
     * 云计算附属群组
     */
    public static final int GROUP = 1;
    /**
     * 云计算附属企业
     */
    public static final int COMPANY = 2;
}
