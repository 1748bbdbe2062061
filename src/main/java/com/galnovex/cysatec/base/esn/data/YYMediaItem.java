/*
 * Holds one picked photo or video: its id, path, selection and edit flags, time taken, and for
 * videos the duration and resolution. Objects start unselected and change only through the
 * setters.
 */
package com.galnovex.cysatec.base.esn.data;

import java.io.Serializable;

/**
 * Description ：图片或视频数据对象
 */
public class YYMediaItem implements Serializable
{
    /**
     * A fixed serialVersionUID keeps Java-serialized items readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 8682674788506891598L;
    private int photoId;
    private String mediaPath;
    private boolean select;
    private boolean isEdit;
    /**
     * Neither constructor sets takeTime, so it stays 0 until setTaketime is called.
     */
    private long takeTime;
    private boolean isVideo; // 是否为视频
    private long durition; // 视频时长(视频)
    private String resolution;// 分辨率(视频)

    public YYMediaItem(int photoId, String mediaPath)
    {
        // Defaults to a non-video item with duration 0 and resolution "".
        this(photoId, mediaPath, 0, "", false);
    }

    public YYMediaItem(int photoId, String mediaPath, long durition, String resolution, boolean isVideo)
    {
        super();
        this.photoId = photoId;
        this.mediaPath = mediaPath;
        this.select = false;
        this.isVideo = isVideo;
        this.durition = durition;
        this.resolution = resolution;
    }

    public long getTaketime()
    {
        return takeTime;
    }
    public void setTaketime(long takeTime)
    {
        this.takeTime = takeTime;
    }
    public long getDurition()
    {
        return durition;
    }
    public void setDurition(long durition)
    {
        this.durition = durition;
    }
    public boolean isVideo()
    {
        return isVideo;
    }
    public void setVideo(boolean isVideo)
    {
        this.isVideo = isVideo;
    }
    public int getPhotoId()
    {
        return photoId;
    }
    public String getResolution()
    {
        return resolution;
    }
    public void setResolution(String resolution)
    {
        this.resolution = resolution;
    }
    public void setPhotoId(int photoId)
    {
        this.photoId = photoId;
    }
    public String getMediaPath()
    {
        return mediaPath;
    }
    public void setMediaPath(String mediaPath)
    {
        this.mediaPath = mediaPath;
    }
    public boolean isSelect()
    {
        return select;
    }
    public void setSelect(boolean select)
    {
        this.select = select;
    }
    public boolean isEdit()
    {
        return isEdit;
    }
    public void setEdit(boolean isEdit)
    {
        this.isEdit = isEdit;
    }
    
    @Override
    public String toString()
    {
        // Reports only photoId and select, so the path and video fields don't show in logs.
        return "PhotoItem [photoID=" + photoId + ", select=" + select + "]";
    }
}
