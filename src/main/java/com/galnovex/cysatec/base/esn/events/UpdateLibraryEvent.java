/*
 * Describes a change to one FileModel: whether it is marked for attention, whether it is deleted,
 * and an int index. All four values come through the constructor, and each one also has a setter.
 * The fields are package-private, so code in this package can read them directly as well.
 */
package com.galnovex.cysatec.base.esn.events;

import com.galnovex.cysatec.base.esn.data.FileModel;

/**
 * 功能描述：标记FileModel的收藏状态和删除状态的任务
 */
public class UpdateLibraryEvent {
    FileModel mFileModel;
    boolean isAttention;
    boolean isDelete;
    /**
     * Not range-checked here; a receiver that uses it as a list position must check it first.
     */
    int index;

    public UpdateLibraryEvent(boolean isAttention, boolean isDelete, FileModel mFileModel, int index) {
        this.isAttention = isAttention;
        this.isDelete = isDelete;
        this.mFileModel = mFileModel;
        this.index = index;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setIsAttention(boolean isAttention) {
        this.isAttention = isAttention;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public FileModel getmFileModel() {
        return mFileModel;
    }

    public void setmFileModel(FileModel mFileModel) {
        this.mFileModel = mFileModel;
    }

    /**
     * getI and setI read and write the index field.
     */
    public int getI() {
        return index;
    }

    public void setI(int index) {
        this.index = index;
    }
}
