/*
 * Options for picking departments. It adds to the member-picker options a list of already chosen
 * DeptBean entries and a department type read from the JSON key dept_type.
 */
package com.galnovex.cysatec.base.esn.vo.h5;

import com.google.gson.annotations.SerializedName;
import com.galnovex.cysatec.base.esn.data.DeptBean;

import java.util.ArrayList;

public class SelectDepts extends SelectMember {
    private ArrayList<DeptBean> select_list;
    /**
     * An int, so it stays 0 when the key is absent or the setter is never called.
     */
    @SerializedName("dept_type")
    private int deptType;
    public ArrayList<DeptBean> getSelect_list() {
        return select_list;
    }

    public void setSelect_list(ArrayList<DeptBean> select_list) {
        this.select_list = select_list;
    }

    public int getDeptType() {
        return deptType;
    }

    public void setDeptType(int deptType) {
        this.deptType = deptType;
    }
}
