package com.galnovex.cysatec.base.esn.vo;

/**
 * Reply with a member's career records (UserInfoApiManager.getHisCareerList); error code and tip
 * level come from BaseRespBean.
 */
public class UserCareerList extends BaseRespBean {
}
