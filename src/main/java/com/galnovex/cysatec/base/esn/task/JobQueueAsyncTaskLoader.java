/*
 * An abstract MAsyncTaskLoader that stores four values given at construction: an id, a start time,
 * a refresh flag and an unread count. Subclasses and callers can read them, and what is loaded is
 * left to subclasses.
 */
package com.galnovex.cysatec.base.esn.task;

import android.content.Context;

public abstract class JobQueueAsyncTaskLoader<T> extends MAsyncTaskLoader<T> {
	protected int mMaxId;
	protected long mStartTime;
	protected boolean mNeedRefresh;
	private int mNoReadNum;

	public JobQueueAsyncTaskLoader(final Context context, int maxId, long startTime, boolean needRefresh) {
		// The four-argument form uses 0 as the unread count.
		this(context, maxId, startTime, needRefresh, 0);
	}
	
	public JobQueueAsyncTaskLoader(final Context context, int maxId, long startTime, boolean needRefresh, int noReadNum) {
		super(context);
		mMaxId = maxId;
		mStartTime = startTime;
		mNeedRefresh = needRefresh;
		mNoReadNum = noReadNum;
	}

	public int getMaxId() {
		return mMaxId;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public boolean needRefresh() {
		return mNeedRefresh;
	}

	public int getNoReadNum() {
		return mNoReadNum;
	}
}
