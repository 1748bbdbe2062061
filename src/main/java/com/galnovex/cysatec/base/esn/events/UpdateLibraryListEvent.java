/*
 * Optionally carries a FileInfo. The no-argument constructor leaves it null, so getFileInfo can
 * return null and receivers must allow for that.
 */
package com.galnovex.cysatec.base.esn.events;

import com.galnovex.cysatec.base.esn.vo.FileInfo;

/**
 * 文库文件列表更新事件
 * 
 */
public class UpdateLibraryListEvent {
    private FileInfo fileInfo;
    
    public UpdateLibraryListEvent(){
        
    }
    
    public UpdateLibraryListEvent(FileInfo mFileInfo){
        this.fileInfo = mFileInfo;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

}
