/*
 * Connects a voice panel's button callbacks to a Handler. Most callbacks only send a message code,
 * so the Handler's owner does the actual recording, sending or cancelling, while this listener
 * tracks recording time and playback progress. startTimer begins a 100 ms Handler loop that
 * measures elapsed recording time, holds it still while paused, updates the panel text, and sends
 * MSG_STOP_RECORD once 60 s is reached. Playing a recorded clip drives a Timer that sends progress
 * messages every 100 ms, and getTime rounds the recorded length to whole seconds.
 */
package com.galnovex.cysatec.base.esn.listener;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.view.VoicePanelView;
import com.galnovex.cysatec.base.esn.view.VoicePlayView;

import java.util.Timer;
import java.util.TimerTask;

public class VoicePanelListener implements VoicePanelView.VoiceClickListener {

	private VoicePanelView voicePanleView;
	private Activity activity;
	private Handler handler;
	private int eachLength;
	private int totalTime;
	private int playLength;
	private int playProgress;
	private Timer timer;
	private int voiceLength;
	private long startTime;
	public Runnable runnable;
	private boolean showTime = true;
	public static final int MSG_START_RECORD = 16;
	public static final int MSG_STOP_RECORD = 17;
	public static final int MSG_INDICTOR = 18;
	public static final int MSG_RECORD_PAUSE = 20;
	public static final int MSG_RECORD_UP = 21;
	public static final int MSG_CANCEL = 23;
	/**中途停止录音，可以点击播放并发送的handler消息值**/
	public static final int MSG_SEND_VOICE = 32;
	/**进入暂停播放状态的handler消息值**/
	public static final int MSG_FINISH_RECORD_TO_LISTEN = 33;
	/**语音播放过程中更新进度条handler消息值**/
	public static final int UPDATE_PROGRESS = 24;
	/**语音播放结束，进度条恢复初始状态handler消息值**/
	public static final int UPDATE_PROGRESS_FINISH = 25;
	/**最大录音允许时长**/
	public static final int MAX_LENGTH = 60 * 1000;
	/**
	 * Set by the record callbacks and read by the startTimer loop; while it is true, voiceLength
	 * stops growing.
	 */
	private boolean isPause = false;

	public VoicePanelListener(VoicePanelView voiceV, Activity a, Handler h) {
		activity = a;
		handler = h;
		voicePanleView = voiceV;
	}

	@Override
	public void onRecord() {
		isPause = false;
		handler.sendEmptyMessage(MSG_START_RECORD);
		voicePanleView.setState(VoicePanelView.STATE.RECORD);
	}

	@Override
	public void onRecordPause() {
		isPause = true;
		handler.sendEmptyMessage(MSG_RECORD_PAUSE);
	}

	@Override
	public void onRecordUp() {
		isPause = false;
		// Shifts startTime back by the length already recorded, so elapsed time continues from
		// where the pause held it. For example, after 12 000 ms recorded and a resume at time T,
		// startTime is T-12 000.
		startTime = System.currentTimeMillis() - voiceLength;
		handler.sendEmptyMessage(MSG_RECORD_UP);
	}

	@Override
	public void onRecordPermissionCheck() {
		((MFragmentActivity) activity).requestPermission(2,
				Manifest.permission.RECORD_AUDIO, new PermissionCallBack() {

					@Override
					public void permissionResult(String[] permissions, String[] grantResults) {
						// Recording starts only when the first returned permission name is
						// RECORD_AUDIO.
						if (permissions != null && permissions.length > 0 && Manifest.permission.RECORD_AUDIO.equals(permissions[0])) {
							onRecord();
						}
					}
				});
	}

	@Override
	public void onPlayVoice(View v) {
		try {
			String path = (String) v.getTag(R.id.voice_path);
			int time = (Integer) v.getTag(R.id.voice_time);
			// The voice_time tag is in seconds. A missing tag or a tag of the wrong type throws
			// and falls into the catch, which shows a different toast.
			if (time < 1) {
				ToastUtil.showToast(activity, R.string.record_short_tip);
			} else {
				VoicePlayView.VoiceControl.getInstance().startVoice(null, path,
						R.drawable.chat_play_voice_left);
				updateProgress(time);
			}
		} catch (Exception e) {
			ToastUtil.showToast(activity, R.string.touch_too_much);
		}
	}

	@Override
	public void onPauseVoice(View v) {
		// Resets the panel to the full length and zero progress before stopping playback.
		voicePanleView.setTime(Util.convertMilliSecondToMinute2(voiceLength));
		voicePanleView.updateProgress(0);
		VoicePlayView.VoiceControl.getInstance().stopVoice();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onSendVoice(View v) {
		if (timer != null) {
			timer.cancel();
		}
		VoicePlayView.VoiceControl.getInstance().stopVoice();
		
		String voicePath = (String) v.getTag(R.id.voice_path);
		Message msg = handler.obtainMessage(MSG_SEND_VOICE, voicePath);
		handler.sendMessage(msg);
	}

	@Override
	public void onCancleSend() {
		// Playback is stopped here only when a progress timer exists.
		if (timer != null) {
			timer.cancel();
			VoicePlayView.VoiceControl.getInstance().stopVoice();
		}
		handler.sendEmptyMessage(MSG_CANCEL);
	}

	@Override
	public void onStopRecord() {
		handler.sendEmptyMessage(MSG_FINISH_RECORD_TO_LISTEN);
	}

	@Override
	public void onNoListenSendVoice() {
		handler.sendEmptyMessage(MSG_STOP_RECORD);
	}

	@Override
	public void onShowTime(boolean show) {
		showTime = show;
	}

	private void updateProgress(int totalSeconds) {
		// For a 5 s clip, totalTime is 5000, stepCount is 50 and eachLength is 100, so progress
		// counts in milliseconds on a bar whose max is 5000.
		totalTime = totalSeconds * 1000;
		// number of 100ms ticks over the whole voice
		int stepCount = totalTime / 100;
		voicePanleView.getProgressBar().setMax(totalTime);
		eachLength = totalTime / stepCount;
		timer = new Timer();
		playLength = playProgress = 0;
		TimerTask task = new TimerTask() {
			public void run() {
				playProgress = playProgress + eachLength;
				playLength = playLength + 100;
				// With 5000 ms, ticks 1 to 50 send UPDATE_PROGRESS with arg1 from 100 to 5000.
				// Tick 51 reaches 5100, sends the finish message and cancels. The Timer runs on
				// its own thread, so the messages carry the updates to the Handler's thread.
				if (playLength > totalTime) {
					Message msg = new Message();
					msg.what = UPDATE_PROGRESS_FINISH;
					msg.arg1 = totalTime;
					handler.sendMessage(msg);
					timer.cancel();
					timer = null;
				} else {
					Message msg = new Message();
					msg.what = UPDATE_PROGRESS;
					msg.arg1 = playLength;
					msg.arg2 = playProgress;
					handler.sendMessage(msg);
				}
			}
		};
		// A delay of 0 makes the first tick run right away, then one every 100 ms.
		timer.schedule(task, 0, 100);

	}

	public void startTimer(final Context context, final String filePath) {
		voiceLength = 0;
		startTime = System.currentTimeMillis();
		// Removing any earlier runnable keeps two loops from updating the same time display.
		if (runnable != null) {
			handler.removeCallbacks(runnable);
			runnable = null;
		}
		runnable = new Runnable() {
			public void run() {

				if (!isPause) {
					voiceLength = (int) (System.currentTimeMillis() - startTime);
				}

				if (showTime && voiceLength < 100) {
					voicePanleView.setTime("请稍候");
				}

				// From 50 000 ms, 10 s before the limit, the time text switches to the warning
				// color.
				if (showTime && voiceLength >= 50000) {
					voicePanleView.setTextColor(activity.getResources().getColor(R.color.redpacket_bg));
				} else {
					voicePanleView.setTextColor(activity.getResources().getColor(
									R.color.tools_pager_voice_record_timer));
				}
				// At 60 000 ms the loop ends by not reposting itself, and the panel returns to
				// idle.
				if (voiceLength >= MAX_LENGTH) {
					voicePanleView.setTextColor(activity.getResources().getColor(
									R.color.tools_pager_voice_record_timer));
					handler.sendEmptyMessage(MSG_STOP_RECORD);
					voicePanleView.setState(VoicePanelView.STATE.IDLE);
				} else {
					if (showTime) {
						voicePanleView.setTime(Util
								.convertMilliSecondToMinute2(voiceLength));
					}
					handler.postDelayed(this, 100);
				}
			}
		};
		handler.postDelayed(runnable, 100);
	}

	public int getTime() {
		// Math.rint rounds half to even: 12 400 ms gives 12, 12 500 ms gives 12, and 13 500 ms
		// gives 14.
		return (int) Math.rint(voiceLength * 1.0 / 1000);
	}
}
