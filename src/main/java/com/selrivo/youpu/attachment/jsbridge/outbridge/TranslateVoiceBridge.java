/*
 * Turns audio data sent from a web page into text. excuteFunction checks the context and the
 * "bytes" value and may show a progress dialog. On a pool thread it then gets AudioPlayManager by
 * reflection to obtain a source file path for the data, converts that file to WAV with
 * DecodeEngine, and passes the WAV path to SpeechService for recognition. Partial results are
 * merged in mIatResults, and the final text is sent to the page as {"text": ...} inside a Jmodel.
 * Failures answer code "1" with a message, and the result and error paths delete the temporary
 * files.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.audiodecode.callback.DecodeOperateInterface;
import com.audiodecode.util.DecodeEngine;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.manager.IAudioPlayManager;
import com.galnovex.ai.xiaoyoulibrary.speech.SpeechService;
import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.JsonParser;
import com.galnovex.cysatec.base.esn.util.StorageUtil;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音转文字的API接口的实现。
 */
public class TranslateVoiceBridge extends JsBridgeModel {

    /**
     * Keyed by each result's sn, so a segment sent again replaces its earlier text while arrival
     * order is kept.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private String result;

    public TranslateVoiceBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(final IWebBrowser context, JSONObject json) {
        // A null context is checked, and a null json is reported as empty data.
        if (context == null) {
            callback("1", "上下文为空", null);
            return;
        }
        final String bytes = json == null ? "" : json.optString("bytes");
        if (TextUtils.isEmpty(bytes)) {
            callback("1", "数据为空", null);
            return;
        }
        // json is non-null here, because a null json gave empty bytes and returned above; isShowUI
        // defaults to true.
        final boolean isShowUi = json.optBoolean("isShowUI", true);
        if (isShowUi) {
            ((MFragmentActivity) context.getActivity()).showProgressDialog("");
        }
        // Reflection, decoding and recognition all run off the calling thread.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String srcPath = "";
                try {
                    // The manager is reached by class name and its static getInstance. If the
                    // returned object is not an IAudioPlayManager, srcPath stays empty.
                    Class audioPlayManagerClazz = Class.forName("com.selrivo.youpu.manager.AudioPlayManager");
                    if (audioPlayManagerClazz != null) {
                        Method getInstance = audioPlayManagerClazz.getMethod("getInstance");
                        Object audioPlayManagerInstance = getInstance.invoke(null);
                        if (audioPlayManagerInstance instanceof IAudioPlayManager) {
                            srcPath = ((IAudioPlayManager) audioPlayManagerInstance).getTempFilePath(bytes);
                        }
                    }
                } catch (Exception e) {
                    // Any reflection failure, such as a missing class or getInstance method, is
                    // answered as "1" with the exception message.
                    callback("1", e.getMessage(), null);
                    FileUtil.deleteFile(srcPath);
                    return;
                }
                // Copied into a final local so the anonymous callbacks below can read it.
                final String finalSrcPath = srcPath;
                // The converted WAV goes under the reserved music storage path and is deleted once
                // recognition ends or fails.
                final String exportPath = StorageUtil.getReservedStoragePath(Environment.
                        DIRECTORY_MUSIC) + File.separator + Util.createFileName(16) + ".wav";
                DecodeEngine.getInstance().convertMusicFileToWaveFile(srcPath, exportPath,
                        new DecodeOperateInterface() {
                            @Override
                            public void decodeSuccess() {
                                // A reported success is checked against the file on disk; if the
                                // file is missing, only the source file is deleted.
                                if (!FileUtil.checkFileExist(exportPath)) {
                                    callback("1", "文件不存在", null);
                                    FileUtil.deleteFile(finalSrcPath);
                                    return;
                                }
                                // The converted file's path is handed to SpeechService, which
                                // reports through the listener below.
                                SpeechService.getInstance().startRecognize(context.getContext(), exportPath,
                                        false, new RecognizerListener() {
                                            @Override
                                            public void onVolumeChanged(int i, byte[] bytes) {

                                            }

                                            @Override
                                            public void onBeginOfSpeech() {

                                            }

                                            @Override
                                            public void onEndOfSpeech() {

                                            }

                                            @Override
                                            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                                                // The returned text covers every segment so far, and
                                                // only the last one is sent. For example, sn "1"
                                                // holding "今天" and sn "2" holding "天气" send "今天天气".
                                                result = parseResult(recognizerResult);
                                                if (isLast) {
                                                    sendResult(result);
                                                    if (isShowUi) {
                                                        ((MFragmentActivity) context.getActivity()).dismissProgressDialog();
                                                    }
                                                    // Both temporary files are removed once the final
                                                    // segment has been handled.
                                                    FileUtil.deleteFile(exportPath);
                                                    FileUtil.deleteFile(finalSrcPath);
                                                }
                                            }

                                            @Override
                                            public void onError(SpeechError speechError) {
                                                if (isShowUi) {
                                                    ((MFragmentActivity) context.getActivity()).dismissProgressDialog();
                                                }
                                                // A null error is answered with a generic
                                                // parse-error message.
                                                callback("1", speechError != null ? speechError.getErrorDescription() : "解析错误", null);
                                                FileUtil.deleteFile(exportPath);
                                                FileUtil.deleteFile(finalSrcPath);
                                            }

                                            @Override
                                            public void onEvent(int i, int i1, int i2, Bundle bundle) {

                                            }
                                        });
                            }

                            @Override
                            public void decodeFail() {
                                // Only the source file is deleted on this path, not the export
                                // path.
                                callback("1", "decodeFail", null);
                                if (isShowUi) {
                                    ((MFragmentActivity) context.getActivity()).dismissProgressDialog();
                                }
                                FileUtil.deleteFile(finalSrcPath);
                            }
                        });
            }
        });
    }

    /**
     * Sends the Gson JSON of a Jmodel whose data is {"text": str} directly through
     * callback.callback, instead of the three-argument helper used for errors.
     */
    private void sendResult(String str) {
        Jmodel jmodel = new Jmodel();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("text", str);
        jmodel.setData(map);
        if (callback != null) {
            callback.callback(GsonUtils.toJson(jmodel));
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {

    }

    /**
     * Merges segments the same way as VoiceRecognize.parseResult: the text is stored under the
     * result's sn and all stored texts are joined in insertion order.
     */
    private String parseResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // On a parse failure sn stays null and the text is stored under the null key; a
            // missing field gives an empty-string key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        return resultBuffer.toString();
    }
}
