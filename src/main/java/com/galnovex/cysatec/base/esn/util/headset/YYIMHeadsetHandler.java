/*
 * Tracks whether a wired or Bluetooth headset is in use and routes audio between speaker, earpiece
 * and Bluetooth SCO to match. One instance registers a broadcast receiver for wired-plug and
 * Bluetooth connection changes, plus a proximity-sensor listener. Both hand their work to
 * CommonThreadPoolExecutor, so the shared isHeadsetOpened flag and the AudioManager calls are
 * driven from pool threads. Listeners keyed by an owner object are told connect or disconnect on
 * each change and once when they register; events only arrive between registerHeadsetPlugListener
 * and unRegisterHeadsetPlugListener.
 */
package com.galnovex.cysatec.base.esn.util.headset;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;

import androidx.annotation.NonNull;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

public class YYIMHeadsetHandler {

	/**
	 * Created eagerly when the class loads, so the constructor's system-service lookups run on
	 * first access.
	 */
	private static final YYIMHeadsetHandler instance = new YYIMHeadsetHandler();

	/**
	 * Seeded from the wired-headset state at construction; after that only the Bluetooth and wired
	 * handlers change it.
	 */
	private boolean isHeadsetOpened = false;

	private HeadsetPlugReceiver receiver = new HeadsetPlugReceiver();

	/**
	 * Keyed by the registering object, so registering the same owner again replaces its earlier
	 * listener.
	 */
	private ConcurrentHashMap<Object, IHeadsetListener> listeners = new ConcurrentHashMap<Object, IHeadsetListener>();

	private SensorManager sensorManager = null;

	private Sensor mProximiny = null; // 距离传感器

	private SensorEventReceiver sensorEventReceiver = new SensorEventReceiver();

	private AudioManager audioManager;

	private YYIMHeadsetHandler() {

		audioManager = (AudioManager) ESNBaseApplication.getInstance().getSystemService(
		        Context.AUDIO_SERVICE);
		isHeadsetOpened = audioManager.isWiredHeadsetOn();
		sensorManager = (SensorManager) ESNBaseApplication.getInstance().getSystemService(
		        Context.SENSOR_SERVICE);
		mProximiny = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	public static YYIMHeadsetHandler getInstance() {
		return instance;
	}

	public boolean isHeadsetOpened() {
		return isHeadsetOpened;
	}

	/**
	 * Both broadcast actions share one receiver instance. Any exception is swallowed, so if one
	 * step fails the later steps are skipped without notice.
	 */
	public void registerHeadsetPlugListener() {
		try {
			ESNBaseApplication.getInstance().registerReceiver(receiver,
			        new IntentFilter(Intent.ACTION_HEADSET_PLUG));
			ESNBaseApplication
			        .getInstance()
			        .registerReceiver(
			                receiver,
			                new IntentFilter(
			                        "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"));
			if (sensorManager == null) {
				sensorManager = (SensorManager) ESNBaseApplication.getInstance().getSystemService(
				        Context.SENSOR_SERVICE);
			}
			sensorManager.registerListener(sensorEventReceiver, mProximiny,
			        SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception e) {
		}

	}

	public void unRegisterHeadsetPlugListener() {
		try {
			ESNBaseApplication.getInstance().unregisterReceiver(receiver);
			sensorManager.unregisterListener(sensorEventReceiver);

			if (sensorManager == null) {
				sensorManager = (SensorManager) ESNBaseApplication.getInstance().getSystemService(
				        Context.SENSOR_SERVICE);
			}
			// Speakerphone is left off once change handling stops.
			audioManager.setSpeakerphoneOn(false);
		} catch (Exception e) {
		}

	}

	/**
	 * The new listener is told the current state at once, so it need not wait for the next plug or
	 * Bluetooth change.
	 */
	public void registerHeadsetListener(@NonNull Object registerObj, IHeadsetListener listener) {
		listeners.put(registerObj, listener);
		if (isHeadsetOpened()) {
			listener.connect();
		} else {
			listener.disconnect();
		}
	}

	public void unRegisterHeadsetListener(@NonNull Object registerObj) {
		listeners.remove(registerObj);
	}

	/**
	 * Only STATE_DISCONNECTED and STATE_CONNECTED act; intermediate states such as connecting
	 * leave routing and listeners unchanged.
	 */
	private void processBluetooth(int state) {
		// TODO 多蓝牙设备支持？
		if (BluetoothProfile.STATE_DISCONNECTED == state) {// 蓝牙断开
			// SCO is torn down only if it was on, and then audio falls back to the speaker.
			if (audioManager.isBluetoothScoOn()) {
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
			}
			audioManager.setSpeakerphoneOn(true);
			isHeadsetOpened = false;

			// The flag is set before notifying, so isHeadsetOpened already reports the new state
			// inside each callback.
			for (Object key : ((AbstractMap<Object, IHeadsetListener>) listeners).keySet()) {
				listeners.get(key).disconnect();
			}
		} else if (BluetoothProfile.STATE_CONNECTED == state) {// 蓝牙接入
			// SCO is started only when it is not already on, and the speakerphone is then turned
			// off so audio goes to the headset.
			if (!audioManager.isBluetoothScoOn()) {

				audioManager.startBluetoothSco();
				audioManager.setBluetoothScoOn(true);
			}
			audioManager.setSpeakerphoneOn(false);
			isHeadsetOpened = true;
			for (Object key : ((AbstractMap<Object, IHeadsetListener>) listeners).keySet()) {
				listeners.get(key).connect();
			}
		}
	}

	/**
	 * The state extra is 0 for unplugged and 1 for plugged; any other value is ignored. In both
	 * cases an active SCO link is ended, because the wired headset or the speaker takes over.
	 */
	private void processHeadsetPlug(int state) {
		if (0 == state) {// 有线耳机拔出
			if (audioManager.isBluetoothScoOn()) {
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
			}
			audioManager.setSpeakerphoneOn(true);
			isHeadsetOpened = false;
			for (Object key : ((AbstractMap<Object, IHeadsetListener>) listeners).keySet()) {
				listeners.get(key).disconnect();
			}
		} else if (1 == state) {// 有线耳机接入
			if (audioManager.isBluetoothScoOn()) {
				audioManager.setBluetoothScoOn(false);
				audioManager.stopBluetoothSco();
			}
			audioManager.setSpeakerphoneOn(false);
			isHeadsetOpened = true;
			for (Object key : ((AbstractMap<Object, IHeadsetListener>) listeners).keySet()) {
				listeners.get(key).connect();
			}
		}
	}

	/**
	 * Handling runs on the shared thread pool instead of the broadcast thread, with the intent
	 * captured as final for the runnable.
	 */
	private class HeadsetPlugReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
				public void run() {
					if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"
					        .equals(intent.getAction())) { // 蓝牙状态变化
						if (audioManager == null)
							audioManager = (AudioManager) ESNBaseApplication.getInstance()
							        .getSystemService(Context.AUDIO_SERVICE);
						if (audioManager == null)
							return;
						// A missing state extra defaults to 0, which equals
						// BluetoothProfile.STATE_DISCONNECTED, so it is handled as a disconnect.
						processBluetooth(intent.getIntExtra(
						        "android.bluetooth.profile.extra.STATE", 0));
					} else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {// 耳机状态变化
						if (audioManager == null)
							audioManager = (AudioManager) ESNBaseApplication.getInstance()
							        .getSystemService(Context.AUDIO_SERVICE);
						if (audioManager == null)
							return;
						// A missing state extra defaults to 0 and is handled as an unplug.
						processHeadsetPlug(intent.getIntExtra("state", 0));
					}
				}
			});

		}
	};

	/**
	 * Switches between speaker and earpiece from proximity readings, but only while no headset is
	 * in use.
	 */
	@SuppressWarnings("deprecation")
	private class SensorEventReceiver implements SensorEventListener {

		@Override
		public void onSensorChanged(final SensorEvent event) {
			CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					if (isHeadsetOpened) {// 耳机已连接，无需切换
						return;
					}
					if (audioManager == null)
						audioManager = (AudioManager) ESNBaseApplication.getInstance()
						        .getSystemService(Context.AUDIO_SERVICE);
					if (audioManager == null)
						return;
					// A reading at or above the sensor's maximum range counts as far and selects
					// the speaker in normal mode; anything below counts as near. With a maximum of
					// 5.0, a reading of 5.0 picks the speaker and 0.0 picks the earpiece.
					if (event.values[0] >= mProximiny.getMaximumRange()) { // 切换到扬声器播放模式
						audioManager.setSpeakerphoneOn(true);
						audioManager.setMode(AudioManager.MODE_NORMAL);
					} else if (event.values[0] < mProximiny.getMaximumRange()) {// 切换到听筒模式
						audioManager.setSpeakerphoneOn(false);
						// API 20 and below use MODE_IN_CALL for earpiece output; newer levels use
						// MODE_IN_COMMUNICATION.
						if (Build.VERSION.SDK_INT <= 20) {
							audioManager.setMode(AudioManager.MODE_IN_CALL);
						} else {
							audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
						}
					}
				}
			});
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	}

}
