/*
 * Extends BaseRespBean with data, a nested object carrying one string id.
 */
package com.galnovex.cysatec.base.esn.vo;

public class DiworkCompanyData extends BaseRespBean {
    private DiworkCompanyInfo data;

    public DiworkCompanyInfo getData() {
        return this.data;
    }

    public void setData(DiworkCompanyInfo data) {
        this.data = data;
    }


    static class DiworkCompanyInfo {
        String diwork_qz_id;

        /**
         * Exposes the field diwork_qz_id under the accessor name QzId.
         */
        public String getQzId() {
            return diwork_qz_id;
        }

        public void setQzId(String qzId) {
            this.diwork_qz_id = qzId;
        }
    }
}
