/*
 * Only fileName can be read back. The URLs and the size have setters only, so they reach the page
 * only when the whole object is serialised.
 */
package com.galnovex.cysatec.base.esn.vo.h5;

/**
 * An uploaded picture returned to the page by ChooseImageToServerBridge; field names are the JSON
 * keys the page reads.
 */
public class OutImageBean {
    private String fileName;
    private String originalUrl;
    /**
     * A long, so sizes above 2 GB fit. It stays 0 until set.
     */
    private long originalSize;
    private String thumbUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setOriginalSize(long originalSize) {
        this.originalSize = originalSize;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
