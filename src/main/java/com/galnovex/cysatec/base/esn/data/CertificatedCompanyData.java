/*
 * Serializable pair of a member id and a company name. Gson maps them to the member_id and
 * certificated_company_name keys held in the public constants, and toString renders the object
 * back to JSON through GsonUtils.
 */
package com.galnovex.cysatec.base.esn.data;

import com.google.gson.annotations.SerializedName;
import com.galnovex.cysatec.base.esn.util.GsonUtils;

import java.io.Serializable;

public class CertificatedCompanyData implements Serializable {

    public static final String MEMBER_ID = "member_id";

    public static final String CERTIFICATED_COMPANY_NAME = "certificated_company_name";

    @SerializedName(MEMBER_ID)
    private int memberID;

    @SerializedName(CERTIFICATED_COMPANY_NAME)
    private String company;

    /**
     * Leaves memberID at 0 and company null until they are set.
     */
    public CertificatedCompanyData() {
        // empty implement
    }

    public CertificatedCompanyData(int memberID, String company) {
        this.memberID = memberID;
        this.company = company;
    }

    public int getMemberID() {
        return memberID;
    }

    public void setMemberID(int memberID) {
        this.memberID = memberID;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    @Override
    public String toString() {
        return GsonUtils.toJson(this);
    }
}
