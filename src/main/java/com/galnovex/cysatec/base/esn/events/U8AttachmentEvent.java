/*
 * Describes an attachment exchange keyed by a file id. Only mFileId is needed at construction; the
 * file type, the file array string, the CLASSTYPE tag and the show-exif flag come through setters.
 * CLASSTYPE tells a receiver which kind of event this is: POST_PARAMS or GET_CONTENT.
 */
package com.galnovex.cysatec.base.esn.events;

public class U8AttachmentEvent {
    public enum CLASSTYPE{
        POST_PARAMS,
        GET_CONTENT,
    }

    private String mFileId;
    private String fileType;
    private String fileArray;
    /**
     * Null until setCalssType runs, and a switch on a null enum throws NullPointerException, so
     * receivers must set or check it.
     */
    private CLASSTYPE calssType;
    /**
     * Defaults to false until setShowExif runs.
     */
    private boolean isShowExif;

    public U8AttachmentEvent(String mFileId) {
        this.mFileId = mFileId;
    }

    public String getFileId() {
        return mFileId;
    }

    public void setFileId(String mFileId) {
        this.mFileId = mFileId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileArray() {
        return fileArray;
    }

    public void setFileArray(String fileArray) {
        this.fileArray = fileArray;
    }

    public CLASSTYPE getCalssType() {
        return calssType;
    }

    public void setCalssType(CLASSTYPE calssType) {
        this.calssType = calssType;
    }

    public boolean isShowExif(){
        return this.isShowExif;
    }

    public void setShowExif(boolean isShowExif){
        this.isShowExif = isShowExif;
    }

}
