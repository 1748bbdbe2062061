/*
 * Wraps a BaseRespBean response whose data payload, DataBean, carries a tenant id, an access token
 * and a user id as plain Strings taken straight from same-named JSON keys.
 */
package com.galnovex.cysatec.base.esn.vo;

/**
 * 获取联系人钉钉分身的返回数据对象
 */
public class YhtUserInfo extends BaseRespBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String tenant_id;
        private String yht_access_token;
        private String yht_userid;

        public String getTenant_id() {
            return tenant_id;
        }

        public void setTenant_id(String tenant_id) {
            this.tenant_id = tenant_id;
        }

        public String getYht_access_token() {
            return yht_access_token;
        }

        public void setYht_access_token(String yht_access_token) {
            this.yht_access_token = yht_access_token;
        }

        public String getYht_userid() {
            return yht_userid;
        }

        public void setYht_userid(String yht_userid) {
            this.yht_userid = yht_userid;
        }

        @Override
        public String toString() {
            // Builds a one-line text of all three fields, each value in single quotes, including
            // the access token.
            return "DataBean{" +
                    "tenant_id='" + tenant_id + '\'' +
                    ", yht_access_token='" + yht_access_token + '\'' +
                    ", yht_userid='" + yht_userid + '\'' +
                    '}';
        }
    }
}
