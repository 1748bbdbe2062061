/*
 * Holds a patch descriptor made of a download path, an MD5 checksum and a status code, and
 * toString prints all three on one line.
 */
package com.galnovex.cysatec.base.esn.data;

public class FixBugData {
    private String patch_path;//补丁包地址

    private String patch_md5;//补丁包md5校验

    private int stat_code;//0-已应用，1-不存在，2-失效

    public String getPatch_path() {
        return patch_path;
    }

    public void setPatch_path(String patch_path) {
        this.patch_path = patch_path;
    }

    public String getPatch_md5() {
        return patch_md5;
    }

    public void setPatch_md5(String patch_md5) {
        this.patch_md5 = patch_md5;
    }

    public int getStat_code() {
        return stat_code;
    }

    public void setStat_code(int stat_code) {
        this.stat_code = stat_code;
    }

    @Override
    public String toString() {
        return String.format("{stat_code=%s, patch_path=%s, patch_md5=%s}", stat_code, patch_path, patch_md5);
    }

    /**
     * A named value for stat_code 2, so callers can compare getStat_code() with it instead of with
     * a bare literal.
     */
    public static final int FIX_STAT_INVALID = 2; // 补丁已失效
}
