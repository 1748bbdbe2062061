/*
 * Plain holder for one message attachment. Every value is stored as given, and nothing converts or
 * checks it.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;

/**
 * A file sent in a chat message: name, extension, extension code (ext_num picks the icon), local path
 * or URL, and size as display text.
 */
public class MsgFile implements Serializable {
    private String name;
    private String ext;
    /**
     * Has a getter only, so it keeps the value it was built with, 0 if none.
     */
    private int ext_num;
    /**
     * Nothing marks whether this is a local path or a URL, so readers must tell them apart
     * themselves.
     */
    private String filepath;
    /**
     * Because it is a String, size cannot be summed or compared numerically. Keep a byte count
     * elsewhere if one is needed.
     */
    private String size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getExt_num() {
        return ext_num;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
