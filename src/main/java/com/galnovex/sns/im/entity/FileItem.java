/*
 * Plain serializable record of one picked file: its name, absolute path and size. It is filled
 * either from a File through fromFile, through the full constructor, or empty and then through the
 * setters.
 */
package com.galnovex.sns.im.entity;

import java.io.File;
import java.io.Serializable;

/**
 * A local file picked in LocalFileActivity. A list of them travels back to the caller as the
 * serializable "LOCAL_FILE_LIST" result extra.
 */
public class FileItem implements Serializable {

    /**
     * Kept fixed so a list serialized into an Intent extra reads back as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String fileName;
    private String filePath;
    /** Size in bytes. */
    private long size;

    /**
     * Lets a FileItem be built empty and filled through the setters.
     */
    public FileItem() {
    }

    public FileItem(String fileName, String filePath, long size) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.size = size;
    }

    /**
     * Name, absolute path and length of the file as it is on disk now.
     */
    public static FileItem fromFile(File file) {
        // File.length gives 0 for a file that is missing, so the recorded size is 0 in that case.
        return new FileItem(file.getName(), file.getAbsolutePath(), file.length());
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
