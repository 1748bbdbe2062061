/*
 * Holds what one upload returned, and nothing else. Values go in and come out through the
 * accessors unchanged and unchecked, so any field may be null or 0 until it is set. fname has a
 * getter but no setter.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * A file uploaded to the file service, as the upload reply describes it: server file id, name, URL
 * path, thumbnail URL and size in bytes.
 */
public class FileInfo implements Serializable {
    /**
     * The server's id for the file, stored as an int. It stays 0 until it is set.
     */
    private int fid;
    private String fname;
    private String path;
    private String thumb;
    /**
     * A long, so sizes above 2 GB (past the int limit) fit.
     */
    private long filesize;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }
}
