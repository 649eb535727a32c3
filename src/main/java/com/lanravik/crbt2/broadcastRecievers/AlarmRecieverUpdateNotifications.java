/*
 * Downloads the notification list when its alarm fires, hands it to AppOptions.updateNotifications
 * and then schedules AlarmRecieverShowNotification 10 ms later. A failed call or a non-success
 * HTTP status schedules this receiver again in ten minutes, with the attempt count in "retryTime".
 * After ten retries it stops and sets the need-update flag back to true.
 */
package com.lanravik.crbt2.broadcastRecievers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.BroadcastReceiver;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.models.NotificationTo;
import com.lanravik.crbt2.models.ResponseTo;
import com.lanravik.crbt2.retrofitManager.RestManager;
import com.lanravik.crbt2.utils.TextLog;
import com.lanravik.crbt2.utils.Utils;

import java.util.ArrayList;

public class AlarmRecieverUpdateNotifications extends BroadcastReceiver {
    Context context;
    /**
     * Attempt count taken from the intent; each retry carries it forward one higher.
     */
    private int retryTime = 0;
    RestManager restManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored for the asynchronous callback and the alarm helpers, which run after onReceive
        // returns.
        this.context = context;

        retryTime = intent.getExtras().getInt("retryTime", 0);
        TextLog.log("Try " + retryTime + "=> Start " + getClass().getSimpleName());

        AppOptions.init(context);
        AppOptions.setNeedUpdateNotifications(false);
        restManager = new RestManager(context);

        updateNotifications();
    }

    private void updateNotifications() {
        restManager.getNotifications().enqueue(new Callback<ResponseTo<ArrayList<NotificationTo>>>() {

            @Override
            public void onResponse(Call<ResponseTo<ArrayList<NotificationTo>>> call, Response<ResponseTo<ArrayList<NotificationTo>>> response) {
                if (response.isSuccessful()) {
                    // A body that reports failure is logged but not retried.
                    if (response.body().isSuccessful()) {
                        AppOptions.updateNotifications(response.body().getData());
                        TextLog.log("Update Notification Successfully");
                        // Scheduled only after updateNotifications has stored the new list.
                        showNotifications();
                    } else {
                        TextLog.log("Update Notification UnSuccessfully");
                    }

                } else {
                    TextLog.log("Update Notification UnSuccessfully");
                    retryUpdateNotificationsLater();
                }

            }

            @Override
            public void onFailure(Call<ResponseTo<ArrayList<NotificationTo>>> call, Throwable t) {
                // Network or parsing failures go straight to the retry path without a log line
                // here; the retry method logs the attempt.
                retryUpdateNotificationsLater();
            }
        });
    }

    private void retryUpdateNotificationsLater() {
        // Example: a run with retryTime 3 schedules the next one with 4, and a run with 10 takes
        // the else branch; 600000 ms below is ten minutes.
        if (retryTime< 10){
            retryTime++;
            AlarmManager alarmManager =
                    (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
            Intent startIntent = new Intent(context, AlarmRecieverUpdateNotifications.class);
            startIntent.putExtra("retryTime", retryTime);
            final PendingIntent pendingIntent =
                    PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + 600000L, pendingIntent);
            TextLog.log("Retry " + this.getClass().getSimpleName() + " at " + Utils.getDateString(600000L));
        }else{
            AppOptions.setNeedUpdateNotifications(true);
            TextLog.log("Retry " + this.getClass().getSimpleName() + " Later");
        }
    }

    private void showNotifications() {
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Intent startIntent = new Intent(context, AlarmRecieverShowNotification.class);
        final PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, startIntent, 0);
        AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + 10L, pendingIntent);
        TextLog.log("Set " + AlarmRecieverShowNotification.class.getSimpleName() + " at " + Utils.getDateString(10L));

    }

}
