/*
 * Shows a voice-message bubble whose width grows with the clip length, marks unheard clips with a
 * dot, and plays the clip on tap. A tap is debounced, tagged with a millisecond play id, reported
 * through PlayCallback.onUserSelect and passed to VoicePlayHelper. The nested VoiceControl
 * singleton holds the single MediaPlayer, the URL it last loaded and a weak reference to the icon
 * it animates. Its prepared and completion listeners finish each play cycle asynchronously and
 * report onStart/onEnd. refreshIndicator brings a view's icon back in line with that shared state.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.helper.VoicePlayHelper;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.manager.VoiceManager;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.util.headset.YYIMHeadsetHandler;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 类名称 : VoicePlayView. <br>
 * 
 */
public class VoicePlayView extends LinearLayout{

    public VoicePlayView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VoicePlayView(final Context context) {
        this(context, null);
    }

    /**
     * Picks one of two layouts. With deleable set, it inflates the layout with a delete icon and
     * applies the voiceBg attribute. Otherwise it inflates the layout with the unread dot and uses
     * a white or gray bubble depending on isChildVoice. So exactly one of mIvDelete and mIvNoRead
     * is non-null. Both layouts must contain voice_play_ll, voice_content, voice_play_time and
     * voice_play_rl, which are looked up afterwards.
     */
    public void init(final Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VoicePlayView);
        boolean isChild = array.getBoolean(R.styleable.VoicePlayView_isChildVoice, false);
        boolean hasDeleable = array.getBoolean(R.styleable.VoicePlayView_deleable, false);
        mVoiceBg = array.getResourceId(R.styleable.VoicePlayView_voiceBg, R.drawable.button_voice_bg);
        array.recycle();

        if (hasDeleable) {
            LayoutInflater.from(context).inflate(R.layout.ckp_del_voice_play_view, this, true);
            mIvDelete = (ImageView) findViewById(R.id.delete);
            findViewById(R.id.voice_play_ll).setBackgroundResource(mVoiceBg);
        } else {
            LayoutInflater.from(context).inflate(R.layout.ckp_voice_play_view, this, true);
            mIvNoRead = (ImageView) findViewById(R.id.iv_voice_noread);
            findViewById(R.id.voice_play_ll).setBackgroundResource(isChild ? R.drawable.feed_voice_bg_white
                    : R.drawable.feed_voice_bg_gray);
        }

        voice_content = (ImageView) findViewById(R.id.voice_content);
        voice_play_time = (TextView) findViewById(R.id.voice_play_time);
        findViewById(R.id.voice_play_rl).setOnClickListener(mAntiFastClickListener);
    }

    public void setVoiceBg(int resId) {
        mVoiceBg = resId;
        findViewById(R.id.voice_play_ll).setBackgroundResource(mVoiceBg);
    }

    /**
     * Lengths from 61 to 99 seconds are shown as 60. Values of 100 or more keep their real number
     * in the label.
     */
    public void setUrl(final String url, long sec) {
        this.url = url;
        if (sec > 60l && sec < 100l) {
            sec = 60l;
        }
        voice_play_time.setText(sec + " \"");
        // The bubble and the spacer beside it share 60 weight units. The bubble weight is clamped
        // to 20..60, for example 5s gives 20/40, 45s gives 45/15 and 150s gives 60/0.
        long a = sec;
        if (a < 20l) {
            a = 20l;
        }
        if (a > 60l) {
            a = 60l;
        }
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, a);
        findViewById(R.id.voice_play_rl).setLayoutParams(lp1);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 60l - a);
        findViewById(R.id.voice_play_right).setLayoutParams(lp3);
        // VoiceManager.isRead runs on the pool thread, and only the view update is posted back to
        // the main thread. In the deletable layout mIvNoRead is null, so nothing changes.
        Runnable isNoRead = new Runnable() {
            @Override
            public void run() {
                final boolean isRead = VoiceManager.isRead(url);

                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // 更新UI的
                        if (mIvNoRead != null) {
                            mIvNoRead.setVisibility(isRead ? View.INVISIBLE : View.VISIBLE);
                        }
                    }
                });
            }
        };
        CommonThreadPoolExecutor.getInstance().execute(isNoRead);
    }

    /**
     * 播放回调
     * 
     * @param callback
     */
    public void setPlayCallback(PlayCallback callback) {
        this.mPlayCallback = callback;
    }

    /**
     * 当语音正在播放的时候，activity在被唤醒，要把语音图片修改为播放状态
     */
    public void refreshIndicator() {
        // VoiceControl tracks only one file for the whole process. If it holds another URL, this
        // view's icon must not stay animated.
        if (!StringUtil.equals(VoiceControl.getInstance().fileName, url)) {
            if (voice_content.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) voice_content.getDrawable()).stop();
                voice_content.setImageResource(R.drawable.chat_voiceplay3);
                // 没有足够的标志位让我们判断上次播放是否是当前页面的播放，所以数据不可靠，此处判断是否真正在播放
                if (VoiceControl.getInstance().mPlayer.isPlaying()) {
                    VoiceControl.getInstance().stopVoice();
                }
            }
        } else {
            // The same URL is loaded and actually playing, so the animation is restarted. The cast
            // relies on chat_play_voice_left inflating to an AnimationDrawable.
            if (VoiceControl.getInstance().mPlayer.isPlaying()) {
                voice_content.setImageResource(R.drawable.chat_play_voice_left);
                ((AnimationDrawable) voice_content.getDrawable()).start();
            }
        }
    }

    public View getDeleteView(){
        return mIvDelete;
    }

    // “开始播放操作”的标志位
    private final byte[] mLastPlayLock = new byte[] {};
    private long mLastPlay;

    protected AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            final int id = v.getId();
            if (id == R.id.voice_play_rl) {
                synchronized (mLastPlayLock) {
                    // A value of zero means there was no earlier tap, so the first tap always
                    // passes. Later taps within 500 ms of the last accepted one are dropped, and
                    // each accepted tap resets the window.
                    if (mLastPlay <= 0) {
                        mLastPlay = System.currentTimeMillis();
                    } else {
                        if (System.currentTimeMillis() - mLastPlay < 500L) return;
                        else mLastPlay = System.currentTimeMillis();
                    }
                }
                
                String playId = genPlayId();

                // The callback hears about the selection before playback starts, and with the same
                // id that playVoice passes on.
                if (mPlayCallback != null) {
                    mPlayCallback.onUserSelect(playId);
                }
                playVoice(playId);
            }
        }
    };

    /**
     * The id is simply the current time in milliseconds, as a string.
     */
    private String genPlayId() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * A new helper is built for each call, with the current url and the left-facing animation
     * resource.
     */
    public void playVoice(final String playId) {
        new VoicePlayHelper(url, getContext(), voice_content, mIvNoRead, mPlayCallback, R.drawable.chat_play_voice_left, playId).playVoice();
    }

    private ImageView voice_content;

    private ImageView mIvNoRead;

    private ImageView mIvDelete;

    private TextView voice_play_time;

    private int mVoiceBg;

    private String url;

    private PlayCallback mPlayCallback;

    /**
     * Process-wide owner of the only MediaPlayer. Its fields record what is loaded (fileName),
     * which icon animates (imageViewReference, resId), and whether a start is pending or running
     * (mIsPlayingVoice). startVoice, pauseVoice, stopVoice and destroyVoice are synchronized on
     * the instance; the MediaPlayer listeners are not.
     */
    public static class VoiceControl {

        // 单例模式
        private static volatile VoiceControl instance;
        boolean mIsPlayingVoice =false;
        MediaPlayer mPlayer = new MediaPlayer();
        private WeakReference<ImageView> imageViewReference;
        int resId;
        String fileName;
        private PlayStatusCallback mPlayStatusCallback;
        private String mPlayId;
        private long mLastPlay;

        private VoiceControl() {
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the icon returns to its still frame and the headset listener
                    // is removed, which balances the registration in onPrepared. Then onEnd is
                    // reported with the id stored by the last startVoice.
                    mIsPlayingVoice = false;
                    resetView();
                    YYIMHeadsetHandler.getInstance().unRegisterHeadsetPlugListener();
                    if (mPlayStatusCallback != null) {
                        mPlayStatusCallback.onEnd(mPlayId);
                    }
                }
            });

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    YYIMHeadsetHandler.getInstance().registerHeadsetPlugListener();
                    // prepareAsync finishes later. If stopVoice or a new startVoice cleared the
                    // flag meanwhile, the prepared clip is stopped instead of started.
                    if(!mIsPlayingVoice){
                        mPlayer.stop();
                        return;
                    }
                    mPlayer.start();
                }
            });
        }

        /**
         * Double-checked locking on the volatile field. After destroyVoice clears instance, the
         * next call builds a fresh VoiceControl with a new MediaPlayer.
         */
        public static VoiceControl getInstance() {
            if (instance == null) {
                synchronized (VoiceControl.class) {
                    if (instance == null) {
                        instance = new VoiceControl();
                    }
                }
            }
            return instance;
        }

        public synchronized void startVoice(final ImageView imageView, String fileName, int replaceRid) {
            startVoice(imageView, fileName, replaceRid, null, null);
        }

        /**
         * 开始播放语音
         * 
         * @param playId
         * @param statusCallback
         * @param imageView
         * @param fileName
         * @param replaceRid
         */
        public synchronized void startVoice(final ImageView imageView, String fileName, int replaceRid, String playId, PlayStatusCallback statusCallback) {
            // Calls within 300 ms of the last accepted one are ignored, with no callback fired.
            if (mLastPlay <= 0) {
                mLastPlay = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - mLastPlay < 300L) return;
                else mLastPlay = System.currentTimeMillis();
            }
            // Anything playing or still preparing is stopped first. If the request is for the file
            // already loaded, the method returns here, so a second tap on the same clip stops it
            // instead of restarting it.
            if (mPlayer.isPlaying() || mIsPlayingVoice) {
                stopVoice();
                mIsPlayingVoice = false;
                if (imageView != null && imageViewReference != null && imageViewReference.get() != null) {
                    if (imageViewReference.get().getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) imageViewReference.get().getDrawable()).stop();
                    }
                    // Maps the animated resource to its still frame, the same mapping resetView
                    // uses: right maps to chat_voiceplayr_3, left maps to chat_voiceplay3, and any
                    // other value maps to chat_play_voice_left.
                    if (this.resId == R.drawable.chat_play_voice_right) {
                        imageViewReference.get().setImageResource(R.drawable.chat_voiceplayr_3);
                    } else if (this.resId == R.drawable.chat_play_voice_left) {
                        imageViewReference.get().setImageResource(R.drawable.chat_voiceplay3);
                    } else {
                        imageViewReference.get().setImageResource(R.drawable.chat_play_voice_left);
                    }
                }
                if (this.fileName != null) {
                    if (this.fileName.equals(fileName)) {
                        return;
                    }
                }
            }
            this.resId = replaceRid;
            // The view is held weakly, so a closed screen's ImageView can be collected while the
            // player outlives it. The cast requires replaceRid to be an animation drawable.
            if (imageView != null) {
                imageViewReference = new WeakReference<ImageView>(imageView);
                imageViewReference.get().setImageResource(replaceRid);
                ((AnimationDrawable) imageView.getDrawable()).start();
            }
            this.fileName = fileName;
            // stop and reset return the player to the idle state, which setDataSource needs. The
            // flag is set only after prepareAsync is issued without an IOException, and onPrepared
            // reads that flag.
            try {
                mPlayer.stop();
                mPlayer.reset();
                mPlayer.setDataSource(fileName);
                mPlayer.prepareAsync();
                mIsPlayingVoice = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            mPlayId = playId;
            mPlayStatusCallback = statusCallback;
            if (mPlayStatusCallback != null){
                mPlayStatusCallback.onStart(playId);
            }
        }

        public synchronized void pauseVoice() {
            if (mPlayer != null) {
                mPlayer.pause();
            }
        }

        public synchronized void stopVoice() {
            resetView();
            if (mPlayer != null) {
                mPlayer.stop();
            }
        }

        /**
         * After release, this instance's player can no longer be used. Clearing instance makes
         * getInstance create a new one.
         */
        public synchronized void destroyVoice() {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                instance = null;
            }
        }

        /**
         * Stops any running animation on the weakly held icon and shows the still frame that
         * matches resId. It does nothing if no icon was set or the view has been collected.
         */
        private void resetView() {
            if (imageViewReference != null && imageViewReference.get() != null) {
                if (imageViewReference.get().getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) imageViewReference.get().getDrawable()).stop();
                }
                if (resId == R.drawable.chat_play_voice_right) {
                    imageViewReference.get().setImageResource(R.drawable.chat_voiceplayr_3);
                } else if (resId == R.drawable.chat_play_voice_left) {
                    imageViewReference.get().setImageResource(R.drawable.chat_voiceplay3);
                } else {
                    imageViewReference.get().setImageResource(R.drawable.chat_play_voice_left);
                }
            }
        }

        public static interface PlayStatusCallback {
            void onStart(String playId);

            void onEnd(String playId);
        }
    }
    /**
     * Adds onUserSelect, which the tap handler calls before playback starts, to the onStart/onEnd
     * pair.
     */
    public static interface PlayCallback extends VoiceControl.PlayStatusCallback{
       void onUserSelect(String playId);

    }

}
