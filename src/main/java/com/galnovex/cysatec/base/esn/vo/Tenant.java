/*
 * Pairs a tenant id and name with an isChecked selection flag. The flag starts false, and no code
 * here ties it to the id or name.
 */
package com.galnovex.cysatec.base.esn.vo;

public class Tenant {
    private String tenantId;
    private String tenantName;
    private boolean isChecked;

    public void setTenantId(String id) {
        tenantId = id;
    }

    public void setTenantName(String name) {
        tenantName = name;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

}
