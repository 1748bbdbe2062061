/*
 * Records voice at a page's request and returns the recording to JS as Base64. excuteFunction asks
 * the host MFragmentActivity for RECORD_AUDIO. Once the permission is granted, record shows the
 * fragment's voice panel and wires a VoicePanelListener to a new VoiceHandler. From then on, the
 * panel, the listener and RecordThread drive everything by posting messages to VoiceHandler.
 * VoiceHandler starts and stops RecordThread, updates the panel, and passes a finished file to
 * sendResult. The stopRecord and cancelSend flags, set by earlier messages, decide whether message
 * 9 keeps, deletes or sends the file.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.uraroji.garage.android.lame.RecordThread;
import com.selrivo.bridgelibrary.R;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.listener.VoicePanelListener;
import com.galnovex.cysatec.base.esn.task.SendMsgThread;
import com.galnovex.cysatec.base.esn.util.Base64Utils;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.StorageUtil;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.view.VoicePanelView;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * web 录音Bridge
 */
public class RecordAudioBridge extends JsBridgeModel {
    private Handler voiceHandler;// 异步处理类
    private VoicePanelView voicePanleView; // 录音面板
    private VoicePanelListener mVoiceListener;
    private LinearLayout llVoicePanelView;
    /**
     * True after the finish-to-listen message. Message 9 then keeps the file on the play and send
     * buttons instead of sending it at once.
     */
    private boolean stopRecord = false; // 标志：是否停止录音
    /**
     * When true, message 9 deletes the recorded file.
     */
    private boolean cancelSend = false; // 标志：是否取消
    /**
     * Filled in by message 9 and read back by MSG_SEND_VOICE to reject recordings shorter than one
     * second.
     */
    private HashMap<String, Integer> voiceTimes = new HashMap<String, Integer>(); // 语音时长集合
                                                                                 // 文件名为key；

    public RecordAudioBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser fragment, JSONObject data) {
        if (null == fragment || null == fragment.getActivity() || null == fragment.getFragement()) {
            callback("400", null, null);
            return;
        }
        ((MFragmentActivity) fragment.getActivity()).requestPermission(20, new String[] {Manifest.permission.RECORD_AUDIO }, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                boolean granted = false;
                // Only RECORD_AUDIO is requested, so any granted entry means recording may start.
                // Otherwise the reply is "405".
                if (grantedPermissions != null && grantedPermissions.length > 0) {
                    granted = true;
                }
                if (granted) {
                    record(fragment);
                } else {
                    callback("405", null, null);
                }
            }
        });

    }

    /**
     * Looks both panels up in the fragment's own view, so that layout must contain voice_panel and
     * ll_voice_panel. Each call replaces the handler and listener from any earlier call.
     */
    private void record(IWebBrowser fragment) {
        voicePanleView = (VoicePanelView) fragment.getFragement().getView().findViewById(R.id.voice_panel);
        llVoicePanelView = (LinearLayout) fragment.getFragement().getView().findViewById(R.id.ll_voice_panel);

        voiceHandler = new VoiceHandler(fragment);

        mVoiceListener = new VoicePanelListener(voicePanleView, fragment.getActivity(), voiceHandler);

        voicePanleView.setClickListener(mVoiceListener);
        voicePanleView.setVisibility(View.VISIBLE);
        llVoicePanelView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the whole file into memory and puts it, Base64-encoded, under data.bytes. A read or
     * encode failure sets error_code "-1" instead. Only the outer panel container is hidden here.
     */
    private void sendResult(String mVoiceFileName) {
        llVoicePanelView.setVisibility(View.GONE);
        Jmodel jmodel = new Jmodel();
        try {
            String bytes = Base64Utils.encode(FileUtil.getBytesFromFile(new File(mVoiceFileName)));
            Map<String, String> data1 = new HashMap<String, String>();
            data1.put("bytes", bytes);
            jmodel.setData(data1);
        } catch (Exception e) {
            jmodel.setError_code("-1");
            jmodel.setError_description("回传录音失败");
        }
        if (callback != null) {
            callback.callback(GsonUtils.toJson(jmodel));
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Runs every step of the recording as a message on its looper. It keeps the current
     * RecordThread, the current file path and the time of the last start request. The bridge's
     * flags and panel views are shared with the outer class.
     */
    public class VoiceHandler extends Handler {
        public static final int MSG_START_RECORD = 0x010;
        public static final int MSG_STOP_RECORD = 0x011;
        public static final int MSG_INDICTOR = 0x012;
        public static final int MSG_SEND_MESSAGE = 0x013; // 发送语音
        public static final int MSG_RECORD_PAUSE = 0x014; // 暂停录音
        public static final int MSG_RECORD_UP = 0x015; // 继续录音
        public static final int MSG_CANCEL = 0x017; // 取消录音
        public static final int UPDATE_PROGRESS = 0x018; // 更新进度
        public static final int UPDATE_PROGRESS_FINISH = 0x019; // 录音结束
        public static final int MSG_SEND_VOICE = 0X020;
        public static final int MSG_FINISH_RECORD_TO_LISTEN = 0X021; // 录音完成 试听

        RecordThread thread;
        SendMsgThread sendMsgThread;
        long lastTime;
        private String mVoiceFileName = null;

        /**
         * A weak reference, so a pending message does not keep the browser alive. Each message is
         * dropped once the browser or its activity is gone.
         */
        WeakReference<IWebBrowser> fragmentReference;

        public VoiceHandler(IWebBrowser browser) {
            fragmentReference = new WeakReference<IWebBrowser>(browser);
        }

        @Override
        public void handleMessage(Message msg) {
            IWebBrowser fragment = fragmentReference.get();
            if (fragment == null) {
                return;
            }
            // Assumes the host is an MFragmentActivity, as excuteFunction does.
            MFragmentActivity activity = (MFragmentActivity) fragment.getActivity();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // 准备开始录音
                    mVoiceListener.startTimer(activity, mVoiceFileName); // 2.开始定时程序，更新view
                    break;
                case 1: // 停止循环指示
                    removeMessages(MSG_INDICTOR);
                    break;
                case 4: // 无录音权限
                    stopTimer();
                    ToastUtil.showToast(activity, R.string.record_no_permission);
                    voicePanleView.setState(VoicePanelView.STATE.IDLE);
                    break;
                case MSG_START_RECORD:
                    removeMessages(MSG_START_RECORD); // 【点击后长按事件】
                    // Integer division means elapsed ms / 1000 must exceed 1. For example, 1999 ms
                    // gives 1 and is refused, while 2000 ms gives 2 and is accepted. lastTime
                    // starts at 0, so the first request always passes.
                    if ((System.currentTimeMillis() - lastTime) / 1000 > 1) { // 防止频繁录制
                        // Ends any recording still running before a new file is started.
                        if (thread != null) {
                            thread.stopThread();
                            thread = null;
                        }
                        // Each start writes to a new file: a name from Util.createFileName(16)
                        // plus ".mp3", under the reserved storage path for DIRECTORY_ALARMS.
                        mVoiceFileName = StorageUtil
                            .getReservedStoragePath(Environment.DIRECTORY_ALARMS)
                            + File.separator
                            + Util.createFileName(16) + ".mp3";
                        // RecordThread posts its progress and end messages back to this handler.
                        thread = new RecordThread(mVoiceFileName, 8000);
                        thread.setHandle(this);
                        thread.start();
                    } else {
                        ToastUtil.showToast(activity, R.string.record_later);
                        stopTimer();
                    }
                    // lastTime is updated on both branches, so a refused tap also restarts the
                    // two-second wait.
                    lastTime = System.currentTimeMillis();
                    break;
                case MSG_FINISH_RECORD_TO_LISTEN: // 录音结束，试听状态
                    // getTime is in seconds, so a recording under one second is dropped here.
                    if (mVoiceListener.getTime() < 1) {
                        //时间太短
                        ToastUtil.showToast(activity, R.string.record_short_tip);
                        stopTimer();
                        mVoiceListener.onCancleSend();
                    } else {
                        // 更新状态：暂停状态
                        voicePanleView.setState(VoicePanelView.STATE.PAUSE);
                        // Converts seconds to milliseconds for the formatter; for example, 5 s
                        // becomes 5000.
                        int time = mVoiceListener.getTime() * 1000;
                        voicePanleView.setTime(Util.convertMilliSecondToMinute2(time));
                        stopRecord = true; // 标志：停止录音
                        cancelSend = false;// 标志：是否取消
                        removeCallbacks(mVoiceListener.runnable); // 移除包保长按事件
                        removeMessages(MSG_START_RECORD); // 点击后长按事件
                        // Stopping the thread leads to message 9, which then sees stopRecord as
                        // true.
                        if (thread != null) {
                            thread.stopThread(); // 停止录音（停止录音时 会发送更新ui消息） 更新ui
                        }
                    }
                    break;
                case UPDATE_PROGRESS_FINISH:
                    int seconds = msg.arg1;
                    // 更新时间
                    voicePanleView.setTime(Util.convertMilliSecondToMinute2(seconds));
                    voicePanleView.setState(VoicePanelView.STATE.PAUSE);
                    break;
                case 9: // 录音结束
                    activity.dismissProgressDialog();
                    stopTimer();
                    String mVoicePath = (String) msg.obj;
                    // The duration is stored before any branch, so MSG_SEND_VOICE can find it
                    // later by file name.
                    voiceTimes.put(new File(mVoicePath).getName(), mVoiceListener.getTime()); // 讲时长作为map， 以备调用（更据文件名字）
                    if (stopRecord) {
                        // 更新顶部面板按钮
                        View playBtn = voicePanleView.getPlayBtn();
                        View sendBtn = voicePanleView.getSendBtn();
                        if (playBtn != null) {
                            playBtn.setTag(R.id.voice_path, mVoicePath);
                            playBtn.setTag(R.id.voice_time, mVoiceListener.getTime());
                        }
                        if (sendBtn != null) {
                            sendBtn.setTag(R.id.voice_path, mVoicePath);
                            sendBtn.setTag(R.id.voice_time, mVoiceListener.getTime());
                        }
                    } else {
                        // In the cancel path, the file is removed and nothing is sent.
                        if (cancelSend) { // 取消
                            File voiceFile = new File(mVoicePath);
                            if (voiceFile.exists()) {
                                voiceFile.delete();
                            }
                        } else {
                            int length = Util.getMusicLength(activity, mVoicePath);
                            // Both limits must pass: at least 1 s on the listener, and a file
                            // length over 1000. A length of exactly 1000 is refused.
                            if (mVoiceListener.getTime() < 1 || length <= 1000) { // 时间短不发送
                                ToastUtil.showToast(activity, R.string.record_short_tip);
                                voicePanleView.setState(VoicePanelView.STATE.IDLE);
                            } else {
                                sendResult(mVoicePath);
                            }
                        }

                    }
                    break;
                // Sends a recording that was kept in listen mode. Resetting both flags means the
                // next stop sends directly again.
                case MSG_SEND_VOICE:
                    stopRecord = false; // 标志：停止录音
                    cancelSend = false; // 标志：取消
                    String path = (String) msg.obj;
                    if (TextUtils.isEmpty(path)) {
                        ToastUtil.showToast(activity, R.string.record_later);
                        voicePanleView.setState(VoicePanelView.STATE.IDLE);
                        // Returning here has the same effect as break, because nothing follows the
                        // switch.
                        return;
                    }
                    // The lookup depends on message 9 having stored the duration under this file
                    // name.
                    int voiceTime = voiceTimes.get(new File(path).getName());
                    int length = Util.getMusicLength(activity, path);
                    // Applies the same limits as message 9: 1 s on the listener and a file length
                    // over 1000.
                    if (voiceTime < 1 || length <= 1000) { // 时间短不发送
                        ToastUtil.showToast(activity, R.string.record_short_tip);
                    } else {
                        sendResult(path);
                    }
                    break;
                case MSG_INDICTOR:
                    // Re-posts itself every 300 ms until message 1 removes it.
                    sendEmptyMessageDelayed(MSG_INDICTOR, 300); // 循环发送效果
                    break;
                // A direct stop. With both flags false, the message 9 that follows checks the
                // length and sends the file.
                case MSG_STOP_RECORD: // 停录
                    stopRecord = false; // 标志：停止录音
                    cancelSend = false; // 标志：取消
                    removeCallbacks(mVoiceListener.runnable); // 移除 长按监听
                    mVoiceListener.runnable = null;
                    removeMessages(MSG_START_RECORD); // 移除开始录音
                    if (thread != null) { // 停止录制 回调更新ui
                        thread.stopThread();
                    }
                    break;
                case MSG_CANCEL:
                    removeCallbacks(mVoiceListener.runnable);
                    removeMessages(MSG_START_RECORD); // 【点击后长按事件】
                    // The flag is set before the thread stops, so the message 9 that follows
                    // deletes the file.
                    cancelSend = true; // 标志：是否取消
                    if (thread != null) {
                        thread.stopThread();
                    }
                    stopTimer();
                    break;
                case MSG_SEND_MESSAGE:
                    // Any earlier send thread is stopped first. A nonzero arg2 selects the
                    // file-message action.
                    if (sendMsgThread != null) {
                        sendMsgThread.stopThread();
                        sendMsgThread = null;
                    }
                    boolean sendImages = false;
                    if (msg.arg2 != 0) {
                        sendImages = true;
                    }
                    sendMsgThread = new SendMsgThread(msg.arg1,
                        sendImages ? ESNConstants.RequestInterface.ACTION_SEND_FILE_MSG : ESNConstants.RequestInterface.ACTION_SEND_MSG, sendImages, (List) msg.obj, this);
                    sendMsgThread.start();
                    break;
                case MSG_RECORD_PAUSE:
                    // Pausing and resuming act on the current RecordThread without ending its
                    // file.
                    thread.setPause(true);
                    break;
                case MSG_RECORD_UP:
                    thread.setPause(false);
                    break;
                case UPDATE_PROGRESS:
                    int volumne = msg.arg1;
                    int secondes = msg.arg2;
                    // 更新时间
                    voicePanleView.setTime(Util.convertMilliSecondToMinute2(volumne));
                    // 更新进度条
                    voicePanleView.updateProgress(secondes);
                    break;
                default:
                    break;
            }
        }

        /**
         * Cancels and clears the listener's pending runnable. The panel returns to IDLE only
         * outside listen mode, so a recording being previewed keeps its PAUSE state.
         */
        public void stopTimer() {
            removeCallbacks(mVoiceListener.runnable);
            mVoiceListener.runnable = null;
            if (!stopRecord) {
                voicePanleView.setState(VoicePanelView.STATE.IDLE);
            }
        }
    }

    @Override
    public void release() {
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

}
