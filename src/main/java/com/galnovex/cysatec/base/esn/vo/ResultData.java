/*
 * Effectively read-only: all three values are passed to the constructor, and there are no setters.
 * Callers should branch on status before relying on data.
 */
package com.galnovex.cysatec.base.esn.vo;

/**
 * What an IRequestCallback receives: the request status (1 success, 4 empty, 5 error without an
 * exception, otherwise the HTTP error code), the parsed data, and whether it came from the cache.
 */
public class ResultData<T> {
    private int status;
    private T data;
    private boolean fromCache;

    /**
     * The only place the values are set. A result cannot be changed after it is handed to a
     * callback.
     */
    public ResultData(int status, T data, boolean fromCache) {
        this.status = status;
        this.data = data;
        this.fromCache = fromCache;
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
