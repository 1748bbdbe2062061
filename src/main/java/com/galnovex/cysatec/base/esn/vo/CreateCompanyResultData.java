/*
 * Extends BaseRespBean with a data object holding one int, companyId.
 */
package com.galnovex.cysatec.base.esn.vo;

public class CreateCompanyResultData extends BaseRespBean {
    private CreateCompanyResult data;

    public CreateCompanyResult getData() {
        return this.data;
    }

    public void setData(CreateCompanyResult data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so new needs an outer instance; companyId stays 0 when absent.
     */
    public class CreateCompanyResult {
        int companyId;

        public int getCompanyId() {
            return companyId;
        }

        public void setCompanyId(int companyId) {
            this.companyId = companyId;
        }
    }
}
