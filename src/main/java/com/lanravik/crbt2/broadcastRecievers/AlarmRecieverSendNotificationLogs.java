/*
 * Reports which notifications were shown. onReceive loads the stored TblNotification rows through
 * AppOptions. sendLogs maps each row to a ShowedNotificationTo carrying its type and notification
 * id, and the whole list goes to the server as one JSON array through RestManager. An accepted
 * reply is only logged. An HTTP error or network failure reschedules this receiver ten minutes
 * later with a retry count in the intent; after ten retries the need-send flag in AppOptions is
 * set instead.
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
import com.lanravik.crbt2.dbModels.TblNotification;
import com.lanravik.crbt2.models.ResponseTo;
import com.lanravik.crbt2.models.ShowedNotificationTo;
import com.lanravik.crbt2.retrofitManager.RestManager;
import com.lanravik.crbt2.utils.TextLog;
import com.lanravik.crbt2.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AlarmRecieverSendNotificationLogs extends BroadcastReceiver {

    /**
     * Filled in onReceive; when AppOptions returns null, sendLogs is skipped.
     */
    List<TblNotification> dbNotifications;

    RestManager restManager;
    Context context;
    /**
     * Retry count for this broadcast, taken from the intent extra in onReceive.
     */
    private int retryTime = 0;

    // Reschedules in ten minutes, up to 10 times; after that sending is flagged as pending.
    private void retrySendNotificationLogsLater() {
        // Example: a run that arrived with retryTime 9 fails, increments it to 10 and schedules a
        // last alarm; a failure on that run sets the flag instead.
        if (retryTime < 10) {
            retryTime++;
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(context, AlarmRecieverSendNotificationLogs.class);
            // The incremented count rides in the intent, since onReceive reads retryTime back from
            // this extra.
            alarmIntent.putExtra("retryTime", retryTime);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + (1000 * 60 * 10), pendingIntent);
            TextLog.log("Try " + getClass().getSimpleName() + " at " + Utils.getDateString(1000 * 60 * 10));
        } else {
            AppOptions.setNeedSendNotificationLogs(true);
            TextLog.log("Try " + getClass().getSimpleName() + " Later");
        }
    }

    private void sendLogs() {
        ArrayList<ShowedNotificationTo> showedNotifications = new ArrayList<>();
        // Only the type and notification id of each stored row are sent.
        for (TblNotification dbNotification : dbNotifications) {
            ShowedNotificationTo notification = new ShowedNotificationTo();
            notification.setType(dbNotification.getType());
            notification.setId(dbNotification.getNotificationId());
            showedNotifications.add(notification);
        }

        // An empty list means no request is made, and no retry or flag follows.
        if (showedNotifications.size() != 0) {
            // The list is serialized into one JSON array string and sent as a single argument.
            String logJson = new Gson().toJson(showedNotifications);
            restManager.sendNotificationLogs(logJson)
                    .enqueue(new Callback<ResponseTo<ArrayList<ShowedNotificationTo>>>() {
                        @Override
                        public void onResponse(Call<ResponseTo<ArrayList<ShowedNotificationTo>>> call, Response<ResponseTo<ArrayList<ShowedNotificationTo>>> response) {
                            if (response.isSuccessful()) {
                                // A 2xx reply whose body reports failure only falls through:
                                // nothing is logged and no retry is scheduled.
                                if (response.body().isSuccessful()) {
                                    TextLog.log("Send Notification Logs Successfully");
                                }
                            } else {
                                TextLog.log("Send Notification Logs UnSuccessfully");
                                retrySendNotificationLogsLater();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseTo<ArrayList<ShowedNotificationTo>>> call, Throwable t) {
                            // Network errors take the same ten-minute retry path as HTTP errors.
                            TextLog.log("Send Notification Logs UnSuccessfully");
                            retrySendNotificationLogsLater();
                        }
                    });
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // A missing "retryTime" extra gives 0, so a fresh schedule starts counting from zero.
        retryTime = intent.getExtras().getInt("retryTime", 0);
        TextLog.log("Try " + retryTime + "=> Start " + getClass().getSimpleName());

        restManager = new RestManager(context);

        AppOptions.init(context);
        // Cleared at the start; set again only after the tenth failed retry.
        AppOptions.setNeedSendNotificationLogs(false);

        dbNotifications = AppOptions.getShowedNotifications();

        // On null nothing is sent and no alarm is set, so the run ends.
        if (dbNotifications != null) {
            sendLogs();
        }
    }
}
