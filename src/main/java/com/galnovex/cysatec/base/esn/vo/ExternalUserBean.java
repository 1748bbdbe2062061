package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * An external contact found by a contacts search (ContactsSearchData.externalList).
 */
public class ExternalUserBean implements Serializable {
}
