/*
 * Holds a cloud file ID and a file URL set by the constructor; the class has no getters.
 */
package com.galnovex.cysatec.base.esn.vo;

public class SimpleFileInfo {

    private int fid; // 云空间文件ID

    private String filePathUrl; // 文件地址

    public SimpleFileInfo(int fid, String filePathUrl) {
        this.fid = fid;
        this.filePathUrl = filePathUrl;
    }
}
