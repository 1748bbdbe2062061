package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * An externally managed contact found by a contacts search (ContactsSearchData.outManageList).
 */
public class OutManageBean implements Serializable {
}
