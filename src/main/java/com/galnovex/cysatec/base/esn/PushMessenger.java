/*
 * Keeps one process-wide Messenger to a bound service and forwards integer or Bundle messages
 * through it. The connection callbacks set and clear that Messenger. Both send methods drop the
 * message while it is null, and isStarted reports whether it is set. startService and stopService
 * have empty bodies, so nothing in this class binds mServiceConnection itself.
 */
package com.galnovex.cysatec.base.esn;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.galnovex.cysatec.base.esn.util.YYLog;

public class PushMessenger {
	private final String TAG = PushMessenger.class.getSimpleName();
	private Messenger mSender;

	private static PushMessenger sInstance;

	private PushMessenger() {
	}

	/**
	 * Creates the single instance on the first call. The second null check inside the lock stops
	 * two threads that both passed the first check from each building an instance.
	 */
	public static PushMessenger getInstance() {
		if (sInstance != null)
			return sInstance;
		synchronized (PushMessenger.class) {
			if (sInstance != null)
				return sInstance;
			sInstance = new PushMessenger();
			return sInstance;
		}
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			YYLog.i(TAG, "onServiceConnected");
			// Wrapping the binder is what lets send reach the service. Until this runs, every send
			// call is dropped.
			mSender = new Messenger(service);
		}

		public void onServiceDisconnected(ComponentName className) {
			YYLog.i(TAG, "onServiceDisconnected");
			// Clearing the Messenger turns later send calls into no-ops and makes isStarted return
			// false.
			mSender = null;
		}
	};

	public static class MsgData {
		public int flag;
		public Bundle data;

		public MsgData(int flag, Bundle data) {
			this.flag = flag;
			this.data = data;
		}
	}

	public void startService() {
	}

	public void stopService() {
	}

	/**
	 * 发送指定的消息 int msg
	 * 
	 * @param msg
	 */
	public void send(int msg) {
		// Without a connection the message is discarded. It is not queued and no error is raised.
		if (mSender == null) {
			return;
		}
		Message m = new Message();
		m.what = msg;
		try {
			mSender.send(m);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送Bundle消息
	 * 
	 * @param data
	 */
	public void send(MsgData data) {
		if (mSender == null) {
			return;
		}
		Message m = new Message();
		// The flag becomes the message's what code, and the Bundle travels as the message data.
		m.what = data.flag;
		m.setData(data.data);
		try {
			mSender.send(m);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断后台推送服务是否已经启动
	 */
	public boolean isStarted() {
		return mSender != null;
	}
}
