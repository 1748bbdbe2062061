/*
 * Lists the four group kinds that ISelectGroup.getGroupType reports.
 */
package com.galnovex.cysatec.base.esn.data;

public enum MGroupType { TYPE_GROUP, TYPE_DEPT, TYPE_DISS, TYPE_LABEL }
