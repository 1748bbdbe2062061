/*
 * Wraps one contacts response: a staff card plus supplier and conference membership records, as
 * public fields read and written directly.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * 获取他人通讯录/搜索他人通讯录/获取我的通讯录接口返回实体父组件
 */
public class CompanyUserContainMailListBean implements Serializable {
    public CompanyUser staff_info;
    public MemberInfoInQzSupplier supplier;
    public MemberInfoInQzConference conference;
}
