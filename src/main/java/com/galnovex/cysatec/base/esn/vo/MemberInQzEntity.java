package com.galnovex.cysatec.base.esn.vo;

/**
 * Reply of the member-in-qz query (UserInfoApiManager.getMemberInQz); error code and tip level
 * come from BaseRespBean.
 */
public class MemberInQzEntity extends BaseRespBean {
}
