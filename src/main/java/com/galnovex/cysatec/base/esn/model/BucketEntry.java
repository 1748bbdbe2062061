/*
 * Holds one album folder for the image picker, built once from its id, name, cover url and image
 * count. Only the count can change afterwards.
 */
package com.galnovex.cysatec.base.esn.model;

/**
 * One image folder (MediaStore bucket) in the album list: its id, name, a cover image url and the
 * number of images. Two entries are equal when their bucket ids are equal.
 */
public class BucketEntry {

    private int bucketId;
    private String bucketName;
    private String url;
    private int size;

    public BucketEntry(int bucketId, String bucketName, String url, int size) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.url = url;
        this.size = size;
    }

    public int getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getUrl() {
        return url;
    }

    public int getSize() {
        return size;
    }

    /**
     * equals and hashCode ignore the count, so an entry stays findable in a hash set or map while
     * its count is updated.
     */
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BucketEntry)) {
            return false;
        }
        return bucketId == ((BucketEntry) o).bucketId;
    }

    @Override
    public int hashCode() {
        // The bucket id itself serves as the hash, which keeps it consistent with equals.
        return bucketId;
    }
}
