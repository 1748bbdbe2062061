/*
 * Detects screenshots by watching the internal and external image tables of MediaStore and
 * reporting paths that look like screen captures. startListen records a start time and registers
 * two observers. On each change notification, handleMediaContentChange queries the newest image
 * row. It reports the row to the listener only if the image was taken after listening began and
 * within the last ten seconds, has a screenshot keyword in its path, and was not reported before.
 * stopListen unregisters the observers and resets this state.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ScreenShotListenManager {
    
    /**
     * 读取媒体数据库时需要读取的列
     */
    private static final String[] MEDIA_PROJECTIONS = {Media.DATA, Media.DATE_TAKEN,};
    
    /**
     * 截屏依据中的路径判断关键字
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot",
        "screen-shot", "screen shot", "screencapture", "screen_capture",
        "screen-capture", "screen capture", "screencap", "screen_cap",
        "screen-cap", "screen cap",};
    
    /**
     * 内部存储器内容观察者
     */
    private MediaContentObserver internalObserver;
    
    /**
     * 外部存储器内容观察者
     */
    private MediaContentObserver externalObserver;
    /**
     * Bound to the main looper, so observer callbacks and the listener run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 每次开启监听之前都要进行清空
     */
    private List<String> mHasCallbackedPaths = new ArrayList<>();
    /**
     * 启动监听时间
     */
    private long mStartTime;
    /**
     * 上下文对象
     */
    private Context mContext;
    
    private ScreenShotListenManager(Context context) {
        mContext = context;
    }
    
    /**
     * 获取一个新实例
     *
     * @param context 上下文对象
     * @return 实例
     */
    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }
    
    /**
     * 启动监听
     */
    public void startListen() {
        // Images taken before this moment are rejected by checkScreenShot.
        mStartTime = System.currentTimeMillis();
        
        // 每次启动监听前，都需要将评阅先进行清空
        mHasCallbackedPaths.clear();
        
        // 创建内容观察者
        internalObserver = new MediaContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaContentObserver(
            Media.EXTERNAL_CONTENT_URI, handler);
        
        // 注册内容观察者
        mContext.getContentResolver().registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI, false,
            internalObserver);
        mContext.getContentResolver().registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false,
            externalObserver);
    }
    
    /**
     * 停止监听
     */
    public void stopListen() {
        // The null checks allow stopListen to be called before any startListen.
        if (null != internalObserver) {
            mContext.getContentResolver()
                .unregisterContentObserver(internalObserver);
        }
        if (null != externalObserver) {
            mContext.getContentResolver()
                .unregisterContentObserver(externalObserver);
        }
        mStartTime = 0;
        mHasCallbackedPaths.clear();
    }
    
    /**
     * 处理媒体数据库的内容改变
     *
     * @param contentUri contentUri          观察的uri
     */
    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // 数据改变时查询数据库中最后加入的一条数据
            cursor = mContext.getContentResolver()
                .query(contentUri, MEDIA_PROJECTIONS, null, null,
                    Media.DATE_ADDED + " desc");
            
            if (cursor == null) {
                return;
            }
            // An empty table leaves nothing to report.
            if (!cursor.moveToFirst()) {
                return;
            }
            
            // 获取各列的索引
            int dataIndex = cursor
                .getColumnIndex(Media.DATA);
            int dateTakenIndex = cursor
                .getColumnIndex(Media.DATE_TAKEN);
            
            // 获取行数据
            String data = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);
            
            // 处理获取到的第一行数据
            if (checkScreenShot(data, dateTaken) && null != screenShotListener && !checkCallback(data)) {
                screenShotListener.onScreenShot(data);
            }
            
        } catch (Exception e) {
            // Query failures are swallowed. The cursor is closed here, and the finally block skips
            // it because isClosed is then true.
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }
    
    private boolean checkCallback(String imagePath) {
        // Returns true for a path already reported, so repeated change notifications for one image
        // fire the listener once.
        if (mHasCallbackedPaths.contains(imagePath)) {
            return true;
        }
        // 大概缓存15~20条记录便可
        if (mHasCallbackedPaths.size() >= 20) {
            for (int i = 0; i < 5; i++) {
                mHasCallbackedPaths.remove(0);
            }
        }
        mHasCallbackedPaths.add(imagePath);
        return false;
    }
    
    /**
     * 判断是否为截屏
     *
     * @param path path
     * @param dateTaken dateTaken
     * @return boolean
     */
    private boolean checkScreenShot(String path, long dateTaken) {
        // 拍摄时间需在监听启动之后且在10秒之内，路径中需包含截屏关键字
        if (dateTaken < mStartTime
            || (System.currentTimeMillis() - dateTaken) > 10 * 1000) {
            return false;
        }
        
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        path = path.toLowerCase();
        for (String keyWord : KEYWORDS) {
            if (path.contains(keyWord)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 截屏监听器
     */
    private ScreenShotListener screenShotListener;
    
    /**
     * 设置截屏监听器
     *
     * @param listener listener
     */
    public void setScreenShotListener(ScreenShotListener listener) {
        screenShotListener = listener;
    }
    
    /**
     * 内容观察者
     */
    private class MediaContentObserver extends ContentObserver {
        private Uri mContentUri;
        
        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            mContentUri = contentUri;
        }
        
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaContentChange(mContentUri);
        }
    }
    
    /**
     * 截屏监听器
     */
    public interface ScreenShotListener {
        void onScreenShot(String filePath);
    }
}
