/*
 * Builds a NotificationCompat.Builder bound to one of two channels. On Android O and later it
 * first registers that channel with the system. ChannelID holds the two channel ids that callers
 * pass in.
 */
package com.selrivo.youpu.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.selrivo.youpu.R;

public class NotificationMgr {
    public static class ChannelID {
        /* 新消息 */
        public static final String NEW_MSG = "informid";
        /* 其他通知 */
        public static final String OTHER = "other";
    }

    /**
     * Only NEW_MSG selects the high-importance new-message channel. A null, empty or unknown id
     * falls to OTHER with low importance; for example, "alerts" gives a builder on channel OTHER.
     * The channel is created on every call, and createNotificationChannel with an existing id does
     * not add a duplicate. Below O there are no channels, so the builder is made from the context
     * alone.
     */
    public static NotificationCompat.Builder getBuilder(Context context,
            String channelId) {
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (!TextUtils.isEmpty(channelId)
                    && TextUtils.equals(channelId, ChannelID.NEW_MSG)) {
                String channelName = context
                        .getString(R.string.nofify_channel_new_msg_title);
                String description = context
                        .getString(R.string.nofify_channel_new_msg_desc);
                NotificationChannel channel = new NotificationChannel(
                        ChannelID.NEW_MSG, channelName,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(description);
                // Registering comes before the builder is returned because on O and later a
                // notification posted to an unregistered channel is not shown.
                manager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context,
                        ChannelID.NEW_MSG);
            } else {
                String channelName = context
                        .getString(R.string.nofify_channel_other_title);
                String description = context
                        .getString(R.string.nofify_channel_other_desc);
                NotificationChannel channel = new NotificationChannel(
                        ChannelID.OTHER, channelName,
                        NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(description);
                manager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context,
                        ChannelID.OTHER);
            }
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        return builder;
    }
}
