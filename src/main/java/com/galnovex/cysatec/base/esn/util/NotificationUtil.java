/*
 * Shows one download-progress notification per id, built from a custom RemoteViews layout, and
 * keeps it with its last progress value in two maps keyed by that id. showNotification has to run
 * first for an id, because updateProgress only repaints and reposts a notification it finds in the
 * map. At 100 or more, both entries are dropped and the notification is cancelled.
 */
package com.galnovex.cysatec.base.esn.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.galnovex.cysatec.base.esn.R;

import java.util.HashMap;
import java.util.Map;

import com.selrivo.youpu.util.NotificationMgr;

public class NotificationUtil {

    private Context          mContext;

    private NotificationManager manager;

    private Map<Integer, Notification> notifications = null;

    private Map<Integer, Integer> progressMap;

    public NotificationUtil(Context mContext){
        this.mContext = mContext;
        this.manager = (NotificationManager) this.mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = new HashMap<>();
        progressMap = new HashMap<>();
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showNotification(int id, String fileName) {
        // A repeated call for an id that is still tracked is ignored, so its text and stored
        // progress are not reset.
        if (!notifications.containsKey(id)) {
            RemoteViews mRemoteViews = new RemoteViews(mContext.getPackageName(),
                    R.layout.notification_download);
            mRemoteViews.setTextViewText(R.id.file_name, String.format(mContext.getString(R.string.notification_downloading),fileName));
            Notification notification = NotificationMgr.getBuilder(mContext, NotificationMgr.ChannelID.OTHER).setOnlyAlertOnce(true)
                    .setContentTitle(mContext.getString(R.string.im_share_esn))
                    .setContentText(String.format(mContext.getString(R.string.notification_start_download),fileName))
                    .setSmallIcon(R.drawable.icon_notification_logo)
                    .setWhen(System.currentTimeMillis())
                    .setContent(mRemoteViews)
                    .setAutoCancel(true)
                    .build();

            manager.notify(id, notification);
            notifications.put(id, notification);
            progressMap.put(id, 0);
        }
    }

    /**
     * Leaves the progressMap entry in place, so a later updateProgress with the same value for
     * this id returns early.
     */
    public void cancel(int id){
        manager.cancel(id);
        notifications.remove(id);
    }

    public void removeNotification(int id){
        if(notifications != null){
            notifications.remove(id);
        }
        if(progressMap!=null){
            progressMap.remove(id);
        }
        if(manager!=null){
            manager.cancel(id);
        }
    }

    public void updateProgress(int id, int progress) {
        Integer storeProgress = progressMap.get(id);
        // An unchanged value is skipped, e.g. 40 then 40 notifies once; a new value is stored even
        // when no notification exists for the id.
        if (storeProgress != null && storeProgress == progress) {
            return;
        } else {
            progressMap.put(id, progress);
            Notification notification = notifications.get(id);
            if (notification != null) {
                // The bar's maximum is fixed at 100, so progress is read as a percentage.
                notification.contentView.setProgressBar(R.id.download_progress_bar, 100, progress, false);
                manager.notify(id, notification);

                // Completion cancels the notification right after its final post and clears both
                // map entries.
                if (progress >= 100) {
                    //下载完成，清除缓存起来的notification
                    removeNotification(id);
                }
            }
        }
    }

}
