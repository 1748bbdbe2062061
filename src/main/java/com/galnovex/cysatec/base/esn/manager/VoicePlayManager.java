/*
 * Keeps process-wide voice playback state in one lazily created instance: the message being
 * played, the action the user picked, the action that last started, and whether playback is
 * running. All writers and most readers synchronize on one empty byte array, which
 * getPlayActionLock also hands out so callers can hold it across several calls. The expected order
 * is onUserSelect, then onStart, then onEnd, with isNaturalEnd comparing an ending action against
 * both recorded action ids.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.text.TextUtils;

/**
 * 播放语音管理器
 */
public class VoicePlayManager {

    /**
     * Zero-length array used only as a monitor; because getPlayActionLock exposes it, outside code
     * can lock the same object as these methods.
     */
    private final byte[] mPlayActionLock = new byte[0];
    /**
     * Stays -1 until setPlayingMsgId or onUserSelect stores an id.
     */
    private int mPlayingMsgId = -1;
    private boolean mIsPlaying;

    private static volatile VoicePlayManager INSTANCE;

    public static VoicePlayManager getInstance() {
        if (INSTANCE == null) {
            synchronized (VoicePlayManager.class) {
                // The volatile field plus this second check inside the class lock mean concurrent
                // first calls still create a single instance.
                if (INSTANCE == null) {
                    INSTANCE = new VoicePlayManager();
                }
            }
        }
        return INSTANCE;
    }

    public int getPlayingMsgId() {
        synchronized (mPlayActionLock) {
            return mPlayingMsgId;
        }
    }

    /**
     * 设置正在播放的消息id
     *
     * @param msgId 消息id
     */
    public void setPlayingMsgId(int msgId) {
        synchronized (mPlayActionLock) {
            mPlayingMsgId = msgId;
        }
    }

    /**
     * 用户选择条目：
     * 1. 设置msgId和selectActionId
     * 2. 清空正在播放的actionId
     */
    public void onUserSelect(int msgId, String selectActionId) {
        synchronized (mPlayActionLock) {
            mPlayingMsgId = msgId;
            mUserSelectActionId = selectActionId;
            // Clearing the playing action makes isNaturalEnd return false until onStart reports
            // the newly selected action.
            mPlayingActionId = null;
        }
    }

    /**
     * 额外记录下用户选择的条目
     */
    private String mUserSelectActionId;

    public String getUserSelectActionId() {
        return mUserSelectActionId;
    }

    /**
     * 正在播放的actionId
     */
    private String mPlayingActionId;


    public void onStart(String actionId) {
        synchronized (mPlayActionLock) {
            mPlayingActionId = actionId;
            mIsPlaying = true;
        }
    }

    /**
     * 自然结束
     *
     * @param actionId 要播放的actionId
     * @return true表示播放自然结束
     */
    public boolean isNaturalEnd(String actionId) {
        if (TextUtils.isEmpty(actionId)) {
            return false;
        }
        synchronized (mPlayActionLock) {
            // Example: after onUserSelect(5, "a") and onStart("a"), isNaturalEnd("a") is true; if
            // onStart("b") ran last, it is false. Null or empty input returns false without
            // locking.
            return TextUtils.equals(actionId, mUserSelectActionId) && TextUtils.equals(actionId, mPlayingActionId);
        }
    }

    public void onEnd(String actionId) {
        synchronized (mPlayActionLock) {
            // Only the flag is cleared, whatever actionId is passed, and mPlayingActionId is kept,
            // so isNaturalEnd can still match it after the end.
            mIsPlaying = false;
        }
    }

    public byte[] getPlayActionLock() {
        return mPlayActionLock;
    }

    public boolean isPlaying() {
        synchronized (mPlayActionLock) {
            return mIsPlaying;
        }
    }
}
