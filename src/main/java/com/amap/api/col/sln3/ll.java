package com.amap.api.col.sln3;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List of LatLng points that skips a point equal to the current last one when appending.
 */
public final class ll<T> extends ArrayList<T> {
    /**
     * The previous point is only compared once the list holds at least two elements, so a
     * duplicate of a single stored point is still appended; null is never stored.
     */
    @Override
    public boolean add(T object) {
        if (object == null) {
            return false;
        }
        LatLng last = null;
        if (this.size() > 1) {
            last = (LatLng) this.get(this.size() - 1);
        }
        if (last == null) {
            return super.add(object);
        } else if (last.longitude != ((LatLng) object).longitude
                || last.latitude != ((LatLng) object).latitude) {
            return super.add(object);
        } else {
            return false;
        }
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) {
        // The result of the merge is ignored and true is reported even for a null or empty
        // collection.
        a(collection);
        return true;
    }

    private boolean a(final Collection<? extends T> collection) {
        if (collection == null || collection.size() <= 0) {
            return false;
        }
        LatLng last = null;
        if (this.size() > 1) {
            last = (LatLng) this.get(this.size() - 1);
        }
        LatLng first = null;
        if (collection.size() > 1) {
            first = (LatLng) ((List<?>) collection).get(0);
        }
        // When the list has two or more points but the incoming collection has exactly one, the
        // first point is null here and the collection is appended as is.
        if (last == null || first == null) {
            super.addAll(collection);
        } else if (last.longitude == first.longitude &&
                last.latitude == first.latitude) {
            // The incoming list must support get and subList, because it is cast to List; only its
            // first point is dropped, later repeats are kept.
            super.addAll(((List) collection).subList(1, collection.size()));
        } else {
            super.addAll(collection);
        }
        return false;
    }

    public final boolean a(final ll<T> collection) {
        a((Collection<? extends T>) collection);
        return true;
    }
}
