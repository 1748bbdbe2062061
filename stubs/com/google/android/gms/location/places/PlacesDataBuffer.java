/*
 * Stand-in for the old Google Places API of Play services (play-services-places, package
 * com.google.android.gms.location.places), which no registry serves and whose service is retired.
 * Only the members GmsHelper calls. The Places service cannot be reached from here: every request
 * completes with a failed status (CommonStatusCodes.NETWORK_ERROR) and no places.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * What the Places buffers share: a status (they are request results) and the items, readable by
 * index or for-each until {@link #release()}.
 */
abstract class PlacesDataBuffer<T> implements Result, Releasable, Iterable<T> {

    private final Status status;
    private List<T> items;

    PlacesDataBuffer(Status status, List<T> items) {
        this.status = status;
        this.items = items == null ? new ArrayList<T>() : new ArrayList<>(items);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return items.size();
    }

    public T get(int index) {
        return items.get(index);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(items).iterator();
    }

    /** Drops the items; the buffer is empty afterwards. */
    @Override
    public void release() {
        items = Collections.emptyList();
    }
}
