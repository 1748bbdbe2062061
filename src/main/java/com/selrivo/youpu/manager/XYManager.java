/*
 * Holds one lazily created instance whose init starts the speech service with the application
 * context. It also passes an app id read by MetaReader under the key IFLYTEK_APPID, and reports
 * each speech result to data collection.
 */
package com.selrivo.youpu.manager;

import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.ai.xiaoyoulibrary.speech.SpeechService;
import com.galnovex.ai.xiaoyoulibrary.speech.callback.SpeechCallback;
import com.galnovex.cysatec.base.esn.manager.DataCollectionManager;
import com.galnovex.sns.im.util2.MetaReader;

public class XYManager {

    private static volatile XYManager sInstance;

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * instance once it is non-null.
     */
    public static XYManager getInstance() {
        if (sInstance == null) {
            synchronized (XYManager.class) {
                if (sInstance == null) {
                    sInstance = new XYManager();
                }
            }

        }
        return sInstance;
    }

    private XYManager() {
    }

    /**
     * 初始化小友语音服务，唤醒结果上报埋点
     */
    public void init() {
        SpeechService.getInstance().init(ESNBaseApplication.getContext(),
                MetaReader.readMetaData(ESNBaseApplication.getContext(), "IFLYTEK_APPID"),
                new SpeechCallback(){
                    @Override
                    public void onActivityCreate() {

                    }

                    @Override
                    public void onActivityFinish() {

                    }

                    @Override
                    public void onResult(String text) {
                        // Each result records the same fixed data-collection entry; the other
                        // callbacks are left empty.
                        DataCollectionManager.getInstance().batchCollectionData("-112", "view", "", "xiaoyou|wakeup");
                    }

                    @Override
                    public void onError(String errorMsg) {

                    }
                });
    }
}
