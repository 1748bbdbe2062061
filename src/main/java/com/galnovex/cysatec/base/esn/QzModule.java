/*
 * Tracks one fragment by its tag in a FragmentManager and forwards events to it. An event is
 * passed on only when the fragment found there implements the matching callback interface. Every
 * dispatch looks the fragment up again, so a missing fragment is simply skipped. dispatchChange
 * remembers the last Qz id and uses the mNeedRefresh flag to decide whether to call update, which
 * calls updateQz on the fragment. refresh sets that flag and update clears it. mClass and the
 * stored QzChangeListener are only kept and printed here.
 */
package com.galnovex.cysatec.base.esn;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * 用来管理按Tag添加的Fragment
 * @param <T>
 */
public class QzModule<T extends Fragment> {
	/** Fragment的Tag，用来标识对应的Fragment     */
	public final String mTag;
	/** Fragment对应的类      */
	public final Class<?> mClass;
	/** 当前的Qz ID      */
	private int mCurrentQzId;

	private FragmentManager mFragmentManager;
	/**
	 * Set by an id change or by refresh(), and cleared only at the start of update(). A refresh()
	 * requested earlier therefore takes effect at the next dispatchChange, even when the id has
	 * not changed.
	 */
	private boolean mNeedRefresh;
	/**
	 * 对应的Fragment实现这个接口后，Qz变化时会调用该Fragment的updateQz方法
	 */
	public static interface QzChange {
		/**
		 * 当Qz切换的时候调用该方法通知Fragment刷新UI的元素
		 */
		public void updateQz();
	}

	/**
	 * 对应的Fragment实现这个接口后，可以通过updateAppNum通知Fragment更新数量
	 */
	public static interface AppNuberChange {
		/**
		 * 当未确认的数据发生变化时，该方法会被调用
		 */
		public void updateAppNum();
	}

	public static interface HostTabDoubleTapListener {
		/**
		 * when host tab double tap, this method will be called
		 */
		public void onDoubleTapEvent();
	}


	/**
	 * Qz变更listener
	 */
	private QzChangeListener mQzChangeListener;

	/**
	 * Takes a String id, while dispatchChange works with int ids. The listener is stored by
	 * setOnQzChangeListener but never called in this class.
	 */
	public static interface QzChangeListener {

		/**
		 * 传递QzId
		 *
		 * @param qzId
		 */
		public void updateQz(String qzId);

	}

	/**
	 * Neither creates nor adds a fragment. The tag must match the one used when the fragment was
	 * added to fm, or every lookup returns null.
	 */
	public QzModule(FragmentManager fm, String tag, Class<T> clazz) {
		mFragmentManager = fm;
		mTag = tag;
		mClass = clazz;
	}

	public void updateAppNum() {
		Fragment fragment = mFragmentManager.findFragmentByTag(mTag);
		if (fragment != null && fragment instanceof AppNuberChange) {
			((AppNuberChange) fragment).updateAppNum();
		}
	}

	/**
	 * 记录当前的Qz，如果Qz发生了变化，就调用update
	 * 通知Fragment进行更新
	 * @param qzId
	 */
	public void dispatchChange(int qzId) {
		// mCurrentQzId starts at 0. Trace: dispatchChange(3) stores 3 and updates. Calling it
		// again with 3 does nothing. After refresh(), dispatchChange(3) updates again. A first
		// call with 0 updates only if refresh() came before it.
		if(mCurrentQzId != qzId){
			mCurrentQzId = qzId;
			mNeedRefresh = true;
		}
		if (mNeedRefresh)
			update();
	}

	/**
	 * Ignores a pending mNeedRefresh and updates only on an id change or forceRefresh. Because
	 * update() clears the flag, any pending refresh is consumed here as well.
	 */
	public void dispatchChange(int qzId, boolean forceRefresh) {
		if(mCurrentQzId != qzId){
			mCurrentQzId = qzId;
			forceRefresh = true;
		}
		if (forceRefresh)
			update();
	}

	/**
	 *  对应的Fragment必须实现{@link com.galnovex.cysatec.base.esn.QzModule.QzChange}这个接口，否则这个方法无效
	 */
	public void update() {
		//重置刷新标记
		mNeedRefresh = false;
		//cast为QzChange并通知其刷新
		Fragment fragment = mFragmentManager.findFragmentByTag(mTag);
		if (fragment != null && fragment instanceof QzChange) {
			((QzChange) fragment).updateQz();
		}

	}

	public void refresh() {
		mNeedRefresh = true;
	}

	/**
	 * 用来把点击事件传递给实现了View.OnClickListener的Fragment
	 * @param v
	 */
	public void dispatchClickEvent(View v){
		Fragment fragment = mFragmentManager.findFragmentByTag(mTag);
		if (fragment != null && fragment instanceof View.OnClickListener) {
			((View.OnClickListener) fragment).onClick(v);
		}
	}

	public void dispatchHostTabDoubleTapEvent() {
		Fragment fragment = mFragmentManager.findFragmentByTag(mTag);
		if (fragment != null && fragment instanceof HostTabDoubleTapListener) {
			((HostTabDoubleTapListener) fragment).onDoubleTapEvent();
		}
	}

	/**
	 * 返回Tag对应的Fragment
	 * @return
	 */
	public T getFragment(){
		// The cast is unchecked. If the fragment under the tag is of another type, the
		// ClassCastException appears where the caller uses the result. It returns null when no
		// fragment has the tag.
		return (T) mFragmentManager.findFragmentByTag(mTag);
	}

	public void setOnQzChangeListener(QzChangeListener listener) {
		mQzChangeListener = listener;
	}

	@Override
	public String toString() {
		return "QzModule{" +
				"mTag='" + mTag + '\'' +
				", mClass=" + mClass +
				", mCurrentQzId=" + mCurrentQzId +
				", mFragmentManager=" + mFragmentManager +
				", mNeedRefresh=" + mNeedRefresh +
				", mQzChangeListener=" + mQzChangeListener +
				'}';
	}
}
