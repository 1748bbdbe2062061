/*
 * Carries the announcement permission flags as ints with getters and setters. Nothing here turns
 * them into booleans or checks their range, so callers must compare each value against 1
 * themselves. No serialVersionUID is declared, so Java serialization uses the default one derived
 * from the class shape.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

public class AnnouncePermission implements Serializable {

        /**
         * 公告管理员 1为管理员 0非管理员
         */
        private int isAdmin;
        /**
         * 是否有权限创建发布范围公告  1为 0否
         */
        private int isRangeAdmin;
        /**
         * 是否有编辑权限  1为 0否
         */
        private int isManage;
        /**
         * 是否有发布权限  1有 0没有
         */
        private int isPublist;
        /**
         * 是否使用了分权  1分权 0总公司用户
         */
        private int hierachical;

    /**
     * Returns the raw int. A value other than 0 or 1 passes through unchanged.
     */
    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getIsRangeAdmin() {
        return isRangeAdmin;
    }

    public void setIsRangeAdmin(int isRangeAdmin) {
        this.isRangeAdmin = isRangeAdmin;
    }

    public int getIsManage() {
        return isManage;
    }

    public void setIsManage(int isManage) {
        this.isManage = isManage;
    }

    public int getIsPublist() {
        return isPublist;
    }

    public void setIsPublist(int isPublist) {
        this.isPublist = isPublist;
    }

    public int getHierachical() {
        return hierachical;
    }

    public void setHierachical(int hierachical) {
        this.hierachical = hierachical;
    }

}
