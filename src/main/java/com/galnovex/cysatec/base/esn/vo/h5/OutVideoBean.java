/*
 * Plain holder, and every value is taken as given. Nothing converts units, so callers must supply
 * seconds for duration and pixels for the dimensions.
 */
package com.galnovex.cysatec.base.esn.vo.h5;

/**
 * A chosen or uploaded video returned to the page by ChooseVideo/ChooseVideoToServer: path or URL,
 * name, size in bytes, width and height in pixels and duration in seconds. Field names are the JSON
 * keys the page reads.
 */
public class OutVideoBean {
    private String filePath;
    private String fileName;
    /**
     * A long in bytes, so files over 2 GB fit.
     */
    private long size;
    /**
     * width and height are 0 until set. A reader who divides one by the other for an aspect ratio
     * must guard against 0.
     */
    private int width;
    private int height;
    /**
     * A value measured in milliseconds must be divided by 1000 first. For example, 12500 ms
     * becomes 12 with integer division.
     */
    private long duration;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
