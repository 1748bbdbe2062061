/*
 * Plain holder of five text values for one attachment. Nothing here converts or checks them.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * An attachment of a task as the task API takes it (serialised into attachmentList); all values are
 * text.
 */
public class TaskFile implements Serializable {
    /**
     * Text here, unlike the int fid of FileInfo, so convert the value when copying one into the
     * other.
     */
    private String fid;
    private String fileName;
    private String fileExtension;
    /**
     * Has a setter but no getter, so it leaves the object only when the whole object is
     * serialised.
     */
    private String fileKey;
    /**
     * Text, so a byte count must be converted before it is set and parsed again before any
     * arithmetic.
     */
    private String fileSize;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
