/*
 * Gallery folder entry whose name is derived from its path rather than set on its own.
 */
package com.galnovex.cysatec.base.esn.data;

import java.io.File;

/**
 * An image folder in the gallery: its path, its name (the last path segment), the cover image and
 * the number of images in it.
 */
public class ImageFloder {
    private String dir;
    private String name;
    private String firstImagePath;
    private int count;

    public String getDir() {
        return dir;
    }

    /**
     * Also sets the name to the last segment of the path.
     */
    public void setDir(String dir) {
        this.dir = dir;
        // File.getName takes the last path segment, so "/sdcard/DCIM/Camera" gives "Camera". A
        // null path clears the name too, and name has no other setter, so it always matches dir.
        this.name = dir == null ? null : new File(dir).getName();
    }

    public String getName() {
        return name;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
