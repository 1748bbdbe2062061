/*
 * Mutable holder for three filter flags. isPartData starts false, while showInternalGroup and
 * showMyGroup start true, so a fresh instance shows both groups until a caller turns them off.
 */
package com.galnovex.cysatec.base.esn.data;

public class ContactsFilterCondition {
    private boolean isPartData;

    private boolean showInternalGroup = true;
    private boolean showMyGroup = true;

    public boolean isPartData() {
        return isPartData;
    }

    public void setPartData(boolean isPartData) {
        this.isPartData = isPartData;
    }

    public boolean isShowInternalGroup() {
        return showInternalGroup;
    }

    public void setShowInternalGroup(boolean showInternalGroup) {
        this.showInternalGroup = showInternalGroup;
    }

    public boolean isShowMyGroup() {
        return showMyGroup;
    }

    public void setShowMyGroup(boolean showMyGroup) {
        this.showMyGroup = showMyGroup;
    }

}
