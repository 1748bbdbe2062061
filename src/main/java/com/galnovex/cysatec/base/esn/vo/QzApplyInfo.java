/*
 * Holds one application record with its audit outcome, using snake_case field names that match the
 * keys it is filled from. audit_state carries one of the AuditState codes. Each time appears
 * twice, as a display string and as a timestamp string, and nothing here parses or converts them.
 */
package com.galnovex.cysatec.base.esn.vo;

public class QzApplyInfo {

    private String apply_time;

    private String name;

    private String verify_info;

    private String phone;

    /**
     * Compare against the AuditState constants. An int field defaults to 0, which equals
     * AuditState.VERIFY, so a record whose state was never set reads as under review.
     */
    private int audit_state;

    private String audit_admin;

    private String audit_time;

    private String reason;

    /**
     * Kept as strings like the other times; callers must parse them themselves.
     */
    private String apply_timestamp;
    private String audit_timestamp;

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVerify_info() {
        return verify_info;
    }

    public void setVerify_info(String verify_info) {
        this.verify_info = verify_info;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getAudit_state() {
        return audit_state;
    }

    public void setAudit_state(int audit_state) {
        this.audit_state = audit_state;
    }

    public String getAudit_admin() {
        return audit_admin;
    }

    public void setAudit_admin(String audit_admin) {
        this.audit_admin = audit_admin;
    }

    public String getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(String audit_time) {
        this.audit_time = audit_time;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public String getApply_timestamp() {
        return apply_timestamp;
    }

    public void setApply_timestamp(String apply_timestamp) {
        this.apply_timestamp = apply_timestamp;
    }

    public String getAudit_timestamp() {
        return audit_timestamp;
    }

    public void setAudit_timestamp(String audit_timestamp) {
        this.audit_timestamp = audit_timestamp;
    }


    /**
     * Codes for audit_state. They are not contiguous and 2 and 3 have no constant, so a switch
     * over them needs a default branch for any other value.
     */
    public static class AuditState{
        /**
         * 申请状态:审核中
         */
        public static final int VERIFY = 0;
        /**
         * 申请状态:接受
         */
        public static final int ACCEPT = 1;
        /**
         * 申请状态:拒绝
         */
        public static final int REFUSE = 4;
        /**
         * 申请状态:取消
         */
        public static final int CANCLE = 5;
    }


}
