/*
 * Builds a compound view with a play/pause button, a cancel button, an elapsed-time chronometer
 * and a description text. Clicks on the play button step a three-state machine and tell the
 * AudioPlayListener to play or pause. updateUI then makes the chronometer and button icon match
 * the state. The listener does the audio work itself, and callers can force a state through
 * setState.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selrivo.youpu.R;

public class AudioPlayView extends LinearLayout implements View.OnClickListener {
    private TextView mIvBtnCancel;
    private Chronometer mCmPlayTime;
    private ImageView mIvPalyBtn;
    private TextView mTvSoundDesc;
    private AudioPlayListener mAudioPlayListener;
    /**
     * Elapsed-realtime moment of the last pause. A value of 0 means no pause is pending, so the
     * next PLAY starts timing from zero.
     */
    private long stopTimeFlag;//暂停时刻
    private STATE state = STATE.IDLE;

    public AudioPlayView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_audio_play, this, true);
        // The code-only constructor calls onFinishInflate itself so the child views get bound. The
        // XML constructor relies on the layout inflater calling it.
        onFinishInflate();
    }

    public AudioPlayView( Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_audio_play, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvBtnCancel = findViewById(R.id.iv_btn_cancel);
        mIvPalyBtn = findViewById(R.id.iv_play_btn);
        mCmPlayTime = findViewById(R.id.cm_play_time);
        mTvSoundDesc = findViewById(R.id.tv_sound_desc);
        mIvPalyBtn.setOnClickListener(this);
        mIvBtnCancel.setOnClickListener(this);
        updateUI();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_btn_cancel) {
            if (mAudioPlayListener != null) {
                mAudioPlayListener.onClickCancel(view);
            }
        } else if (view.getId() == R.id.iv_play_btn) {

            // With no listener set, play clicks change neither the state nor the UI.
            if (mAudioPlayListener != null) {
                switch (state) {
                    case IDLE:
                        state = STATE.PLAY;
                        mAudioPlayListener.onPlayAudio(view);
                        break;
                    case PLAY:
                        state = STATE.PLAY_PAUSE;
                        mAudioPlayListener.onPausePlay(view);
                        break;
                    case PLAY_PAUSE:
                        state = STATE.PLAY;
                        mAudioPlayListener.onPlayAudio(view);
                        break;
                }
                updateUI();
            }
        }
    }

    private void updateUI() {
        switch (state) {
            case IDLE:
                stopTimeFlag = 0;
                mCmPlayTime.stop();
                mCmPlayTime.setBase(SystemClock.elapsedRealtime());
                mIvPalyBtn.setImageResource(R.drawable.sound_play_start_icon);
                break;
            case PLAY:
                if (stopTimeFlag == 0) {
                    mCmPlayTime.setBase(SystemClock.elapsedRealtime());
                } else {
                    // Shifts the base forward by the paused span so paused time is not counted.
                    // Example: base 1000 paused at 6000 shows 5 s, and resuming at 9000 sets base
                    // 4000, which again shows 5 s.
                    mCmPlayTime.setBase(
                            mCmPlayTime.getBase() + (SystemClock.elapsedRealtime() - stopTimeFlag));
                }
                mCmPlayTime.start();
                mIvPalyBtn.setImageResource(R.drawable.sound_play_stop_icon);
                break;
            case PLAY_PAUSE:
                mCmPlayTime.stop();
                stopTimeFlag = SystemClock.elapsedRealtime();
                mIvPalyBtn.setImageResource(R.drawable.sound_play_start_icon);
                break;
        }
    }

    public ImageView getIvPalyBtn() {
        return mIvPalyBtn;
    }

    public Chronometer getCmPlayTime() {
        return mCmPlayTime;
    }

    public TextView getTvSoundDesc() {
        return mTvSoundDesc;
    }

    public STATE getState() {
        return state;
    }

    /**
     * Any state can be forced here. Setting IDLE resets the chronometer to zero and clears the
     * pause mark.
     */
    public void setState(STATE state) {
        this.state = state;
        updateUI();
    }

    public void setAudioPlayListener(AudioPlayListener audioPlayListener) {
        mAudioPlayListener = audioPlayListener;
    }


    public enum STATE {
        PLAY, PLAY_PAUSE, IDLE
    }

    public interface AudioPlayListener {
        void onPlayAudio(View view);

        void onPausePlay(View view);

        void onClickCancel(View view);
    }
}
