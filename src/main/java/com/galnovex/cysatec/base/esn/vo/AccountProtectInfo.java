package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * Account protection details of a login reply (LoginInfoList.accountProtected).
 */
public class AccountProtectInfo implements Serializable {
}
