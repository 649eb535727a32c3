/*
 * Posts one notification taken from AppOptions when the alarm fires, then passes its id to
 * setNotificationShowed. When AppOptions has nothing to show, it returns before touching the
 * notification manager. The notification's own id also serves as the Android notification id, and
 * the shown mark is written only after notify returns.
 */
package com.lanravik.crbt2.broadcastRecievers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.R;
import com.lanravik.crbt2.dbModels.TblNotification;
import com.lanravik.crbt2.utils.TextLog;

/**
 * Posts the next notification not shown yet and marks it shown.
 */
public class AlarmRecieverShowNotification extends BroadcastReceiver {
    private static final String CHANNEL_ID = "crbt";

    @Override
    public void onReceive(Context context, Intent intent) {
        TextLog.log("Start " + getClass().getSimpleName());
        AppOptions.init(context);

        TblNotification notification = AppOptions.getNotificationToShow();
        if (notification == null)
            return;

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a notification needs a channel; creating the crbt channel again
        // with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.crbt_app_name), NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(notification.getNotificationId(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.crbt_app_name))
                .setContentText(notification.getText())
                .setAutoCancel(true)
                .build());
        AppOptions.setNotificationShowed(notification.getNotificationId());
        TextLog.log("Show Notification " + notification.getNotificationId());
    }
}
