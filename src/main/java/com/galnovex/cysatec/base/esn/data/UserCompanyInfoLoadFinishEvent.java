/*
 * Carries a single int tabPostion, given at construction and changeable through the setter; it has
 * no other state or behavior.
 */
package com.galnovex.cysatec.base.esn.data;

public class UserCompanyInfoLoadFinishEvent {

    private int tabPostion;

    public int getTabPostion() {
        return tabPostion;
    }

    public void setTabPostion(int tabPostion) {
        this.tabPostion = tabPostion;
    }

    public UserCompanyInfoLoadFinishEvent(int tabPostion) {
        this.tabPostion = tabPostion;
    }


}
