/*
 * Describes one download entry, or a header row when built with the (boolean, String) constructor,
 * keeping its name, total and received bytes, URL, progress and UI flags such as pause, show and
 * checked. It implements ISelectFileModel by mapping the interface getters onto its own fields:
 * getExt returns fileext, getDownUrl returns url, getName returns filename and getSize returns
 * size. It is Serializable, so its fields are written out together when the object is serialized.
 */
package com.galderel.http.download;

import java.io.Serializable;

public class DownLoadData implements Serializable, ISelectFileModel {
    private int id;
    private String filename;
    private long size;
    /**
     * Bytes received so far, set beside size as the total; nothing in this class keeps it at or
     * below size.
     */
    private long compeleteSize;
    private String url;
    private String header;
    /**
     * Marks a header row rather than a download; only the (boolean, String) constructor or
     * setIsHeader sets it.
     */
    private boolean isHeader = false;
    private long time;
    /**
     * Stored as given; this class never derives it from compeleteSize and size.
     */
    private int progress;
    private boolean isShow;
    private boolean isChecked = false;
    private int type;
    private String randomId;
    /**
     * Every new instance starts paused, whichever constructor is used, until setIsPause(false) is
     * called.
     */
    private boolean isPause = true;

    private int fileType;
    private String fileext;
    /**
     * Starts at 9 and no constructor changes it; only setExtflag does.
     */
    private int extflag = 9 ;
    /**
     * 文件id号
     */
    private String fileCode;

    /**
     * Only the constructor that takes filets sets it; the other constructors leave it null.
     */
    private String filets;//文件时间戳

    public String getFileext() {
        return fileext;
    }

    public void setFileext(String fileext) {
        this.fileext = fileext;
    }

    public int getExtflag() {
        return extflag;
    }

    public void setExtflag(int extflag) {
        this.extflag = extflag;
    }

    public DownLoadData() {
    }

    /**
     * Leaves id at 0 and filets, fileext, fileCode and fid at null.
     */
    public DownLoadData(String filename, long size, long compeleteSize, String url,
                        long time, int progress, int type, int fileType, String randomId) {
        this.filename = filename;
        this.size = size;
        this.compeleteSize = compeleteSize;
        this.url = url;
        this.time = time;
        this.type = type;
        this.progress = progress;
        this.randomId = randomId;
        this.fileType = fileType;
    }

    /**
     * Same fields as the nine-argument form plus id, with filets still left null.
     */
    public DownLoadData(int id, String filename, long size, long compeleteSize, String url,
                        long time, int progress, int type, int fileType, String randomId) {
        this.id = id;
        this.fileType = fileType;
        this.filename = filename;
        this.size = size;
        this.compeleteSize = compeleteSize;
        this.url = url;
        this.time = time;
        this.type = type;
        this.progress = progress;
        this.randomId = randomId;
    }

    /**
     * @param filets        :文件时间戳
     */
    public DownLoadData(String filename, long size, long compeleteSize, String url, long time, int progress,
                        int type, int fileType, String randomId, String filets) {
        this.filename = filename;
        this.size = size;
        this.compeleteSize = compeleteSize;
        this.url = url;
        this.time = time;
        this.type = type;
        this.progress = progress;
        this.randomId = randomId;
        this.fileType = fileType;
        this.filets = filets;
    }

    /**
     * Builds a header row; size, url, filename and the other download fields stay at 0 or null.
     */
    public DownLoadData(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
    }

    public String getRandomId() {
        return randomId;
    }

    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCompeleteSize() {
        return compeleteSize;
    }

    public void setCompeleteSize(long compeleteSize) {
        this.compeleteSize = compeleteSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setIsHeader(boolean header) {
        isHeader = header;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    /**
     * 下载链接文件时，文件的id
     */
    private String fid;

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFilets() {
        return filets;
    }

    public void setFilets(String filets) {
        this.filets = filets;
    }

    /**
     * fid is only assigned through setFid, so it is null unless that has been called.
     */
    @Override
    public String getFid() {
        return fid;
    }

    /**
     * Returns the same fileext that getFileext returns, under the interface's name.
     */
    @Override
    public String getExt() {
        return fileext;
    }

    @Override
    public String getDownUrl() {
        return url;
    }

    @Override
    public String getName() {
        return filename;
    }

    /**
     * Returns the total size set by a constructor or setSize, not the received bytes in
     * compeleteSize.
     */
    @Override
    public long getSize() {
        return size;
    }
}
