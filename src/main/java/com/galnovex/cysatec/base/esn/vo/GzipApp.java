/*
 * ORMLite entity. Each field maps to a column of the same name, and nothing here checks or
 * converts the values.
 */
package com.galnovex.cysatec.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The unpacked resource package of an H5 app, one row per resource id in AppDb: the package id
 * and version last downloaded, the directory it was unpacked to and how many files it holds.
 * Saving again for the same resourceid replaces the row.
 */
@DatabaseTable
public class GzipApp implements Serializable {
    /**
     * resourceid is the primary key, and it is not generated. Callers must set it before the row
     * is saved, because a row without it has no key.
     */
    @DatabaseField(id = true)
    private String resourceid;
    /**
     * Not the key. Two rows may share the same package id as long as their resourceid differs.
     */
    @DatabaseField
    private String id;
    @DatabaseField
    private String dir;
    /**
     * 0 is both the default and the count for an empty package, so it cannot show whether
     * unpacking happened.
     */
    @DatabaseField
    private int fileNum;
    /**
     * Stored as text, so nothing here orders versions. As strings, "10" sorts before "9".
     */
    @DatabaseField
    private String version;

    public String getResourceid() {
        return resourceid;
    }

    public void setResourceid(String resourceid) {
        this.resourceid = resourceid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
