/*
 * Base loader that caches its last result in mData. Subclasses supply loadInBackground and may
 * override releaseResources, while the loader framework drives the start, stop, cancel and reset
 * callbacks. A cached result is handed out again on every start without reloading, unless the
 * content changed.
 */
package com.galnovex.cysatec.base.esn.task;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * AsyncTaskLoader that keeps its last result: it delivers that result again when started, loads
 * only when there is none yet or the content changed, and drops it on reset.
 */
public abstract class MAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

    /**
     * The last result kept. Null means nothing has loaded yet, which makes onStartLoading force a
     * load.
     */
    private T mData;

    public MAsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            // A result that arrives after reset is not kept.
            releaseResources(data);
            return;
        }
        T oldData = mData;
        mData = data;
        // A stopped loader still keeps the new result and delivers it on the next start.
        if (isStarted()) {
            super.deliverResult(data);
        }
        // The old result is released only after the new one is delivered. It isn't released when
        // the same object is delivered again, as onStartLoading does.
        if (oldData != null && oldData != data) {
            releaseResources(oldData);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }
        // Reloads after onContentChanged or when nothing is cached. A cached result is delivered
        // first, so the screen shows old data while the new load runs.
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(T data) {
        super.onCanceled(data);
        // A canceled load's result was never delivered, so it is released right away.
        releaseResources(data);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any running load before the cached result is released.
        onStopLoading();
        if (mData != null) {
            releaseResources(mData);
            mData = null;
        }
    }

    /**
     * Frees what a result holds (a cursor, for example) once it is no longer delivered. Nothing by
     * default.
     */
    protected void releaseResources(T data) {
    }
}
