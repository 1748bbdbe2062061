package com.galnovex.cysatec.base.esn.vo;

/**
 * Reply with a member's education records (UserInfoApiManager.getHisEducationList); error code
 * and tip level come from BaseRespBean.
 */
public class UserEducationList extends BaseRespBean {
}
