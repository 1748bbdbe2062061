/*
 * Lazily created singleton that holds one Injection and accepts it only on the first init call,
 * ignoring later ones. getLogger returns null until init has supplied a non-null Injection.
 */
package com.galnovex.cysatec.base.esn.util.inject;

import com.galnovex.cysatec.base.esn.util.log.IEsnLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class UtilInjectManager {
	private static UtilInjectManager sInstance;
	private final AtomicBoolean mHadInit = new AtomicBoolean(
			false);
	private Injection mInjection;

	private UtilInjectManager() {
	}

	public static UtilInjectManager getInstance() {
		if (sInstance != null)
			return sInstance;
		synchronized (UtilInjectManager.class) {
			if (sInstance != null)
				return sInstance;
			sInstance = new UtilInjectManager();
			return sInstance;
		}
	}

	public void init(Injection injection) {
		// compareAndSet lets exactly one init call win, even when calls race, and this includes a
		// call that passes null.
		if (!mHadInit.compareAndSet(false,
				true)) {
			return;
		}
		mInjection = injection;
	}

	public IEsnLogger getLogger() {
		return mInjection != null ? mInjection.getLogger() : null;
	}

	public interface Injection {
		IEsnLogger getLogger();
	}
}
