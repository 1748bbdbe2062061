/*
 * Read-only description of one remote file that a picker shows and a downloader fetches; it holds
 * no state and needs no call order.
 */
package com.galderel.http.download;

/**
 * A file that can be picked and fetched: its id, name, extension, size and download URL.
 */
public interface ISelectFileModel {
    String getFid();

    String getName();

    String getExt();

    long getSize();

    String getDownUrl();
}
