/*
 * Holds one image read from the media store, together with the picker's checked flag, as a
 * Serializable so it can be put into Intent extras. All fields are set in the constructor, and
 * afterwards only the checked flag changes.
 */
package com.galnovex.cysatec.base.esn.model;

import java.io.Serializable;

/**
 * One image from the media store with its check state in the picker. Passed between the picker
 * screens in Intents. The id is derived from the file path, so the same image read twice has the
 * same id.
 */
public class MediaModel implements Serializable {

    private long id;
    private String url;
    private boolean checked;
    private String title;
    private String displayName;
    private long date;
    private long size;
    private String mimeType;
    private int width;
    private int height;

    public MediaModel(String url, boolean checked, String title, String displayName, long date, long size,
                      String mimeType, int width, int height) {
        // The id is the path's String.hashCode widened to long. It therefore stays within int
        // range, and two different paths can share one id. A null path gives 0.
        this.id = url == null ? 0 : url.hashCode();
        this.url = url;
        this.checked = checked;
        this.title = title;
        this.displayName = displayName;
        this.date = date;
        this.size = size;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The only setter. Picker screens toggle this flag on the object they received, so a copy
     * passed through an Intent changes independently of the original.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
