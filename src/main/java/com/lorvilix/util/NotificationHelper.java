/*
 * Builds and posts ad download notifications from a NotificationInfo, and cancels them by id.
 */
package com.lorvilix.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.lorvilix.constants.Constants;
import com.lorvilix.model.NotificationInfo;

/**
 * 显示和撤下通知
 */
public class NotificationHelper {

    static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void show(Context context, NotificationInfo info) {
        NotificationManager manager = getManager(context);
        Notification.Builder builder;
        // From API 26 a channel is required. Creating it again with an existing id does not add a
        // second channel. The storage prefix serves as both its id and its name, with low
        // importance.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(Constants.storagePrefix,
                    Constants.storagePrefix, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, Constants.storagePrefix);
        } else {
            builder = new Notification.Builder(context);
        }
        // The notification id doubles as the PendingIntent request code, so each ad gets its own
        // intent, and FLAG_UPDATE_CURRENT refreshes the extras of an earlier intent with that
        // code. The small icon is the download arrow while downloading and the done icon
        // otherwise.
        builder.setSmallIcon(info.isDownloading ? android.R.drawable.stat_sys_download
                        : android.R.drawable.stat_sys_download_done)
                .setContentTitle(info.notiTitle)
                .setContentText(info.notiContent)
                .setTicker(info.pushContent)
                .setWhen(info.notiTime)
                .setContentIntent(PendingIntent.getActivity(context, info.notiId, info.notiIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Only a BitmapDrawable can supply the large icon; any other drawable type, or null,
        // leaves it unset.
        if (info.notiIcon instanceof BitmapDrawable) {
            builder.setLargeIcon(((BitmapDrawable) info.notiIcon).getBitmap());
        }
        Notification notification = builder.build();
        // Flags are ORed in after build so the caller's flag, such as auto-cancel, is kept, and a
        // running download is marked ongoing.
        notification.flags |= info.notiFlag | (info.isDownloading ? Notification.FLAG_ONGOING_EVENT : 0);
        // Posting with an existing id replaces that notification, so updates change it in place.
        manager.notify(info.notiId, notification);
    }

    /**
     * 撤下一条通知(例如下载开始后撤下该广告的推荐通知)
     */
    public static void update(Context context, int id) {
        getManager(context).cancel(id);
    }
}
