/*
 * A plain holder with three public fields and no constructor.
 */
package com.galnovex.cysatec.base.esn.data;

public class GpsRequstPermissionEvent {
    public String qzId;
    public String taskId;
    public int recordType;
}
