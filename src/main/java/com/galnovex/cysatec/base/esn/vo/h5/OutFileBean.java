/*
 * Values are copied in through setters with no checks. fileId is an int like FileInfo's fid and
 * fileSize is a long like its filesize, so an upload reply can be copied over field by field.
 */
package com.galnovex.cysatec.base.esn.vo.h5;

/**
 * An uploaded file returned to the page by ChooseLocalFileToServereBridge; field names are the JSON
 * keys the page reads.
 */
public class OutFileBean {
    private int fileId;
    private String fileName;
    private String filePath;
    /**
     * 0 means both "unset" and "empty file".
     */
    private long fileSize;
    /**
     * Null until set.
     */
    private String thumb;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
