/*
 * Carries the three values of an album refresh: a path, the id of the old photo and the
 * YYMediaItem that replaces it. The constructor fills all three, and each setter can replace one
 * afterwards. The fields are package-private, so code in this package can also read or write them
 * directly.
 */
package com.galnovex.cysatec.base.esn.events;

import com.galnovex.cysatec.base.esn.data.YYMediaItem;

public class AlbumRefreshEvent {

    String path ;
    int oldPhotoId;
    YYMediaItem newPhotoItem ;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getOldPhotoId() {
        return oldPhotoId;
    }

    public void setOldPhotoId(int oldPhotoId) {
        this.oldPhotoId = oldPhotoId;
    }

    public YYMediaItem getNewPhotoItem() {
        return newPhotoItem;
    }

    public void setNewPhotoItem(YYMediaItem newPhotoItem) {
        this.newPhotoItem = newPhotoItem;
    }

    public AlbumRefreshEvent(String path, int oldPhotoId, YYMediaItem newPhotoItem) {
        this.path = path;
        this.oldPhotoId = oldPhotoId;
        this.newPhotoItem = newPhotoItem;
    }
}
