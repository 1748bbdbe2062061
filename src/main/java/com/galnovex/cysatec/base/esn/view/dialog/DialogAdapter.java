/*
 * Base class for bottom-sheet style dialogs. Subclasses supply the theme, content view, animation,
 * size and gravity through the abstract methods. This class builds one Dialog from them and caches
 * it. The first createDialog or showDialog call inflates the content view, so subclass fields set
 * in getContentView exist only after that call. Later calls reuse the cached dialog.
 */
package com.galnovex.cysatec.base.esn.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

public abstract class DialogAdapter {

	protected Context mContext;

	private Dialog mDialog;

	public DialogAdapter(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Builds the dialog on the first call only; later calls return it without calling
	 * getContentView again.
	 */
	public Dialog createDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, getDialogTheme());
			mDialog.setContentView(getContentView());
			Window window = mDialog.getWindow();
			LayoutParams params = window.getAttributes();
			params.windowAnimations = getWindowAnimations();
			window.setLayout(getWidth(), getHeight());
			window.setGravity(getGravity());
		}

		return mDialog;
	}

	/**
	 * Builds the dialog the same way as createDialog when none is cached, and also applies
	 * isCanceledOnTouchOutside, then shows it.
	 */
	public void showDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(mContext, getDialogTheme());
			mDialog.setContentView(getContentView());
			mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
			Window window = mDialog.getWindow();
			LayoutParams params = window.getAttributes();
			params.windowAnimations = getWindowAnimations();
			window.setLayout(getWidth(), getHeight());
			window.setGravity(getGravity());
		}
		mDialog.show();
	}

	public void dismissDialog() {
		if (null != mDialog) {
			mDialog.dismiss();
		}
	}

	public boolean isShow() {
		if (null != mDialog) {
			return mDialog.isShowing();
		}
		return false;
	}

	/**
	 * Override to keep outside taps from cancelling; it is read only when showDialog builds the
	 * dialog.
	 */
	public boolean isCanceledOnTouchOutside() {
		return true;
	}

	/**
	 * Does nothing until the dialog exists, so call it after createDialog or showDialog.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		if (null != mDialog) {
			mDialog.setOnDismissListener(onDismissListener);
		}
	}

	public abstract int getDialogTheme();

	public abstract int getWindowAnimations();

	public abstract View getContentView();

	public abstract int getGravity();

	public abstract int getHeight();

	public abstract int getWidth();
}
