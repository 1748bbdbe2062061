/*
 * Implements a push-to-talk voice panel in which touches on the talk button drive a small state
 * machine (IDLE, RECORD, RECORD_PAUSE, PLAY, PAUSE). Each gesture is forwarded to a
 * VoiceClickListener, which does the actual recording and playback. Sliding onto the cancel or
 * pre-listen icon pauses recording, releasing there cancels or stops for preview, and releasing
 * elsewhere sends the clip at once. updateUI redraws visibility and images from the current state,
 * while callers push states, timer text and playback progress in through the public setters.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;

public class VoicePanelView extends LinearLayout implements View.OnTouchListener {

	/**
	 * RECORD_PAUSE marks a recording paused because the finger slid onto a target icon. PAUSE and
	 * PLAY are the preview states reached after stopping on the pre-listen icon.
	 */
	public static enum STATE {
		RECORD, RECORD_PAUSE, PLAY, PAUSE, IDLE
	}

	private ImageView ib_press_talk;
	private TextView tvRecordTimer;
	private TextView tv_record_tip;
	private RoundProgressBar progress;
	private View soundWave;
	private ImageView iv_pre_listen;
	private ImageView iv_cancle_send;
	private View ll_operation;
	private Button btn_cancle;
	private Button btn_send;

	private VoiceClickListener listener;
	private STATE state = STATE.IDLE;
	/**
	 * These flags are recomputed on every ACTION_UP and only read later in that same release.
	 */
	private boolean cancle = false;
	private boolean stop = false;

	/**
	 * Handles the cancel and send buttons shown during preview. Both return the panel to IDLE, but
	 * only when a listener is set, so without a listener a tap changes nothing.
	 */
	private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
		@Override
		public void onValidClick(View view) {
			int id = view.getId();
			if (id == R.id.btn_cancle) {
				if (listener != null) {
					listener.onCancleSend();
					state = STATE.IDLE;
					updateUI();
				}
			} else if (id == R.id.btn_send) {
				if (listener != null) {
					listener.onSendVoice(view);
					state = STATE.IDLE;
					updateUI();
				}
			}
		}
	};

	public VoicePanelView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.ckp_layout_voice_panel,
				this, true);
	}

	public VoicePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ckp_layout_voice_panel,
				this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The child views come from the layout inflated in the constructors, so these lookups and
		// the updateUI call must follow inflation.
		tvRecordTimer = (TextView) findViewById(R.id.tv_record_timer);
		tv_record_tip = (TextView) findViewById(R.id.tv_record_tip);
		ib_press_talk = (ImageView) findViewById(R.id.ib_press_talk);
		progress = (RoundProgressBar) findViewById(R.id.playProgress);
		soundWave = findViewById(R.id.iv_play_sound_wave);
		iv_pre_listen = (ImageView) findViewById(R.id.iv_pre_listen);
		iv_cancle_send = (ImageView) findViewById(R.id.iv_cancle_send);
		ll_operation = findViewById(R.id.ll_operation);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		btn_send = (Button) findViewById(R.id.btn_send);

		ib_press_talk.setOnTouchListener(this);
		btn_cancle.setOnClickListener(mAntiFastClickListener);
		btn_send.setOnClickListener(mAntiFastClickListener);
		updateUI();
	}

	public void setClickListener(VoiceClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for every event keeps the gesture on this view, so MOVE and UP events
		// keep arriving after the DOWN.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press only asks the listener for a permission check; state is left unchanged, so
			// entering RECORD depends on a later setState call.
			if (state == STATE.IDLE) {
				if (listener != null)
					listener.onRecordPermissionCheck();
			}
			updateUI();
			break;
		case MotionEvent.ACTION_UP:
			cancle = inRangeOfView(iv_cancle_send, event);
			stop = inRangeOfView(iv_pre_listen, event);
			// The cancel icon is tested before the pre-listen icon, and both before the talk
			// button. Releasing on the talk button toggles PAUSE to PLAY and PLAY to PAUSE.
			if (inRangeOfView(iv_cancle_send, event)) {
				if (listener != null) {
					listener.onCancleSend();
					state = STATE.IDLE;
				}
			} else if (inRangeOfView(iv_pre_listen, event)) {
				if (listener != null) {
					listener.onStopRecord();
					state = STATE.PAUSE;
				}
			} else if (inRangeOfView(ib_press_talk, event)) {
				if (state == STATE.PAUSE) {
					if (listener != null) {
						state = STATE.PLAY;
						listener.onPlayVoice(v);
					}
				} else if (state == STATE.PLAY) {
					if (listener != null) {
						listener.onPauseVoice(v);
						state = STATE.PAUSE;
					}
				}
			}
			// Released outside the cancel/listen targets while not previewing: send directly
			if (listener != null && !cancle && !stop && state != STATE.PLAY
					&& state != STATE.PAUSE) {
				// For example, releasing on the talk button while in RECORD hits neither target,
				// and state is neither PLAY nor PAUSE, so the clip is sent and the panel returns
				// to IDLE.
				state = STATE.IDLE;
				listener.onNoListenSendVoice();
			}
			updateUI();
			break;
		case MotionEvent.ACTION_MOVE:
			// Every MOVE event over a target repeats the pressed icon, the recording pause and the
			// timer hiding, not just the first one.
			if (inRangeOfView(iv_cancle_send, event)) {
				iv_cancle_send
						.setImageResource(R.drawable.ckp_cancle_send_down);

				if (listener != null) {
					listener.onRecordPause();
					listener.onShowTime(false);
					state = STATE.RECORD_PAUSE;
				}
			} else if (inRangeOfView(iv_pre_listen, event)) {
				iv_pre_listen.setImageResource(R.drawable.ckp_pre_listen_down);
				if (listener != null) {
					listener.onRecordPause();
					listener.onShowTime(false);
					state = STATE.RECORD_PAUSE;
				}
			} else {
				// Sliding back off both targets restores the normal icons. Recording resumes only
				// if an earlier slide had put it in RECORD_PAUSE.
				iv_pre_listen.setImageResource(R.drawable.ckp_pre_listen);
				iv_cancle_send.setImageResource(R.drawable.ckp_cancle_send);

				if (listener != null) {
					listener.onShowTime(true);
					if (state == STATE.RECORD_PAUSE) {
						listener.onRecordUp();
						state = STATE.RECORD;
					}
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * RECORD_PAUSE falls to the default case, so the screen keeps what RECORD drew apart from the
	 * icons swapped during the move.
	 */
	private void updateUI() {
		switch (state) {
		case IDLE:
			tv_record_tip.setText(R.string.press_to_talk);
			tvRecordTimer.setVisibility(View.INVISIBLE);
			ll_operation.setVisibility(View.INVISIBLE);
			soundWave.setVisibility(View.GONE);
			iv_pre_listen.setVisibility(View.GONE);
			iv_cancle_send.setVisibility(View.GONE);
			ib_press_talk.setImageResource(R.drawable.press_to_talk);
			progress.setVisibility(View.GONE);
			iv_pre_listen.setImageResource(R.drawable.ckp_pre_listen);
			iv_cancle_send.setImageResource(R.drawable.ckp_cancle_send);
			break;
		case RECORD:
			// The timer text is cleared here and is refilled later by the caller through setTime.
			tvRecordTimer.setText("");
			if (listener != null) {
				listener.onShowTime(true);
			}
			tvRecordTimer.setVisibility(View.VISIBLE);
			tv_record_tip.setText(R.string.record_start_alert);
			soundWave.setVisibility(View.VISIBLE);
			iv_pre_listen.setVisibility(View.VISIBLE);
			iv_cancle_send.setVisibility(View.VISIBLE);
			ll_operation.setVisibility(View.INVISIBLE);
			ib_press_talk.setImageResource(R.drawable.press_to_talk);
			progress.setVisibility(View.GONE);
			break;
		case PLAY:
			ib_press_talk.setImageResource(R.drawable.ckp_voice_playing);
			ll_operation.setVisibility(View.VISIBLE);
			soundWave.setVisibility(View.GONE);
			iv_pre_listen.setVisibility(View.GONE);
			iv_cancle_send.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			break;
		case PAUSE:
			tv_record_tip.setText(R.string.record_listen);
			ib_press_talk.setImageResource(R.drawable.ckp_voice_play);
			ll_operation.setVisibility(View.VISIBLE);
			soundWave.setVisibility(View.GONE);
			iv_pre_listen.setVisibility(View.GONE);
			iv_cancle_send.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			iv_pre_listen.setImageResource(R.drawable.ckp_pre_listen);
			iv_cancle_send.setImageResource(R.drawable.ckp_cancle_send);
			break;
		default:
			break;
		}
	}

	// Whether the touch point lies within the view's on-screen bounds
	private boolean inRangeOfView(View view, MotionEvent ev) {
		// Views that are GONE never match, so targets hidden outside RECORD cannot catch a
		// release. INVISIBLE views still count.
		if (view.getVisibility() == View.GONE) {
			return false;
		}
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		// Both edges are inclusive: a view at screen x 100 with width 50 matches rawX from 100 to
		// 150.
		if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth())
				|| ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())) {
			return false;
		}
		return true;
	}

	public void scaleAnimRun(View view) {
		// Shrinks the view to half size over 400 ms around a pivot at 70% of its width and height.
		// Because fillAfter is false, the view snaps back to full size afterwards.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.5f, 1, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.7f, Animation.RELATIVE_TO_SELF,
				0.7f);
		scaleAnimation.setDuration(400);
		scaleAnimation.setFillAfter(false);
		view.setAnimation(scaleAnimation);
		scaleAnimation.startNow();
	}

	public interface VoiceClickListener {

		void onRecordPermissionCheck();

		void onRecord();

		void onRecordPause();

		void onRecordUp();

		void onStopRecord();

		void onCancleSend();

		void onSendVoice(View view);

		void onPlayVoice(View view);

		void onPauseVoice(View view);

		void onShowTime(boolean isShow);

		void onNoListenSendVoice();
	}

	public ImageView getPlayBtn() {
		return ib_press_talk;
	}

	public Button getSendBtn() {
		return btn_send;
	}

	public void setTime(String format) {
		tvRecordTimer.setText(format);
	}

	public void setTextColor(int color) {
		tvRecordTimer.setTextColor(color);
	}

	public void updateProgress(int progress2) {
		progress.setProgress(progress2);
	}

	public RoundProgressBar getProgressBar() {
		return progress;
	}

	/**
	 * Callers move the panel into RECORD, or any other state, through this method, which redraws
	 * at once.
	 */
	public void setState(STATE state) {
		this.state = state;
		updateUI();
	}
}
