/*
 * Collects one local file's values for the page. thumbPath has a setter but no getter, so it is
 * seen only when the whole object is written out.
 */
package com.galnovex.cysatec.base.esn.vo;

/**
 * A local file returned to the page by ChooseImagesBridge/ChooseLocalFilesBridge; field names are
 * the JSON keys the page reads.
 */
public class OutLocalFileBean {
    private String fileName;
    private String filePath;
    /**
     * A long, so files over 2 GB fit. It stays 0 if never set.
     */
    private long fileSize;
    private String thumbPath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
