/*
 * Holds a request code, an action, a multi flag, name-value pairs and a Handler. start() does not
 * start this Thread itself: it wraps it in a new Thread kept in the volatile blinker field and
 * starts that one, which calls this object's run().
 */
package com.galnovex.cysatec.base.esn.task;

import android.os.Handler;

import com.galnovex.cysatec.base.esn.contants.ESNConstants;

import java.util.List;

import org.apache.http.NameValuePair;

public class SendMsgThread extends Thread {
	
	private int mCode;
	private ESNConstants.RequestInterface mAction;
	private boolean isMutil;
	private List<NameValuePair> mPairs;
	private Handler mHandler;
	private volatile Thread blinker;
	
	public SendMsgThread(int code,ESNConstants.RequestInterface action,boolean isMutil,List<NameValuePair> pairs,Handler handler){
		this.mCode = code;
		this.mAction = action;
		this.isMutil = isMutil;
		this.mPairs = pairs;
		this.mHandler = handler;
	}
	
	@Override
	public void start() {
		blinker = new Thread(this);
		blinker.start();
	}
	
	@Override
	public void run() {
		super.run();
	}
	
	public void stopThread() {
		
	}
}
