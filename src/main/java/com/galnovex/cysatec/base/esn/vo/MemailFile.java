/*
 * Describes one mail attachment, either a local file being sent or a server file shown on a detail
 * page. The argument constructors derive ext from fileext through FileUtil.getFileExt and mark the
 * entry as an image unless FvExtData is passed. Several getters fall back between the two sets of
 * fields: getId uses fid when id is null, getFilepath uses path when filepath is empty, and
 * getPreview falls back to the resolved path. getFilesize reads the size from disk unless the path
 * starts with "http".
 */
package com.galnovex.cysatec.base.esn.vo;

import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.util.FileUtil;

import java.io.Serializable;

/**
 * 邮件文件VO
 */
public class MemailFile implements Serializable {
    private String id;
    private String name;
    private String filepath;
    private long filesize;
    private String fileext;
    private int ext;// 文件的实际扩展名 0其它 1word 2excel 3ppt 4pdf 5txt
    /**
     * The argument constructors set this; the no-argument constructor leaves it false until
     * setIsImg is called.
     */
    private boolean isImg;// 是否设为图片
    // 增加图片原图标识
    private boolean isOriginal;// 是否原图
    /**
     * 是否可删除，false不可删除
     */
    private boolean deletable = true;
    /**
     * Filled lazily by getPreview() when empty.
     */
    private String preview;// 文件的预览图url
    // 以下属性供详情页用
    private String fid;// 文件的服务器id
    private String path;// 图片url
    private String rid;// 关联邮件的id
    private String title;// 文件名
    private String height;// 图片高
    private String width;// 图片宽
    private int moreid;// 排序的ID
    private String key;
    private FvExtData fvExtData;// 上传文件的扩展信息

    public MemailFile() {
    }

    public MemailFile(String id, String name, String filepath, long filesize, String fileext) {
        this.id = id;
        this.name = name;
        this.filepath = filepath;
        this.filesize = filesize;
        this.fileext = fileext;
        // The numeric type code comes from the extension string once, at construction; later
        // setFileext calls do not update it.
        this.ext = FileUtil.getFileExt(fileext);
        this.isImg = true;
    }

    /**
     * Same as the image constructor, but also records whether the original picture is sent.
     */
    public MemailFile(String id, String name, String filepath, long filesize, String fileext, boolean isOriginal) {
        this.id = id;
        this.name = name;
        this.filepath = filepath;
        this.filesize = filesize;
        this.fileext = fileext;
        this.ext = FileUtil.getFileExt(fileext);
        this.isImg = true;
        this.isOriginal = isOriginal;
    }

    /**
     * Builds a non-image entry: isImg is false and the upload extension data is kept.
     */
    public MemailFile(String id, String name, String filepath, long filesize, String fileext, FvExtData data) {
        this.id = id;
        this.name = name;
        this.filepath = filepath;
        this.filesize = filesize;
        this.fileext = fileext;
        this.ext = FileUtil.getFileExt(fileext);
        this.isImg = false;
        this.fvExtData = data;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public FvExtData getFvExtData() {
        return fvExtData;
    }

    public void setFvExtData(FvExtData data) {
        this.fvExtData = data;
    }

    public String getId() {
        // Returns id, or the detail-page fid only when id is null; an empty id is returned as is.
        return id != null ? id : fid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public void setIsOriginal(boolean isOriginal) {
        this.isOriginal = isOriginal;
    }

    public String getRid() {
        return this.rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsImg(boolean isImg) {
        this.isImg = isImg;
    }

    public boolean isImg() {
        return this.isImg;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilepath() {
        // A non-empty filepath wins; otherwise path is used, so entries filled from detail data
        // still yield a location.
        return !TextUtils.isEmpty(this.filepath) ? this.filepath : this.path;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    // 本地文件的大小从文件本身读取
    public long getFilesize() {
        // A remote path returns the stored filesize. A local path asks FileUtil on every call, so
        // for local files the value passed to setFilesize is not what this returns.
        if (this.getFilepath().startsWith("http")) {
            return this.filesize;
        }
        return FileUtil.getFileLongSize(this.getFilepath());
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public int getExt() {
        return ext;
    }

    public void setExt(int ext) {
        this.ext = ext;
    }

    public String getPreview() {
        // Copies getFilepath() into preview and keeps it, so a later change to filepath does not
        // update a preview that is already filled.
        if (TextUtils.isEmpty(preview)) {
            this.preview = this.getFilepath();
        }
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getFileext() {
        return fileext;
    }

    public void setFileext(String fileext) {
        this.fileext = fileext;
    }

    public int getMoreid() {
        return moreid;
    }

    public void setMoreid(int moreid) {
        this.moreid = moreid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * @return 是否是上传过
     */
    public boolean isUploaded() {
        // Checks only the raw filepath field, not path, so an entry with only path set reads as
        // not uploaded even when path starts with http.
        return !TextUtils.isEmpty(filepath) && filepath.startsWith("http");
    }

    /**
     * 是否可删除
     * 
     * @return
     */
    public boolean isDeletable() {
        // Defaults to true unless setDeletable(false) is called.
        return deletable;
    }

    /**
     * 设置是否可以删除，false不可删除
     * 
     * @param deletable
     */
    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }
}
