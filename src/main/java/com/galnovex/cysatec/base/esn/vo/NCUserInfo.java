package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * NC account details of a login reply (LoginInfoList.nc), used to tell NC users apart.
 */
public class NCUserInfo implements Serializable {
}
