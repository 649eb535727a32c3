/*
 * Schedules two AlarmRecieverUpdateAll alarms: a full update whose interval comes from AppOptions,
 * and a failed-requests pass every four hours. Each one is created only when no pending intent
 * with its request code exists yet, so running this receiver repeatedly does not reschedule them.
 */
package com.lanravik.crbt2.broadcastRecievers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.BroadcastReceiver;

import com.lanravik.crbt2.AppOptions;
import com.lanravik.crbt2.utils.TextLog;
import com.lanravik.crbt2.utils.Utils;

public class BroadCastReceiverInitAlarms extends BroadcastReceiver {
    private Context context;
    AlarmManager alarmManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        TextLog.log("Start " + getClass().getSimpleName());
        this.context = context;
        AppOptions.init(context);
        alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);

        setDailyUpdates();
        setFailedUpdates();
    }

    /**
     * Request code 1 identifies the full-update alarm. Extras are not part of intent matching, so
     * the request code is what keeps it apart from the failed-requests alarm.
     */
    private void setDailyUpdates() {
        //DailyUpdates
        Intent checkForUpdates = new Intent(context, AlarmRecieverUpdateAll.class);
        checkForUpdates.putExtra("justFailedRequests", false);
        // The interval is multiplied out as hours: 24 becomes 86,400,000 ms.
        checkForUpdates.putExtra("repeatInterval", AppOptions.getUpdateServerInterval() * 60L * 60L * 1000L);
        // With FLAG_NO_CREATE | FLAG_UPDATE_CURRENT, an existing pending intent is returned with
        // its extras replaced, and null means none exists. Only in that case is a new one created
        // and the first alarm set 10 ms ahead.
        PendingIntent updateAllAlarm = PendingIntent.getBroadcast(context, 1,
                checkForUpdates, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (updateAllAlarm == null) {
            updateAllAlarm = PendingIntent.getBroadcast(context, 1,
                    checkForUpdates, PendingIntent.FLAG_UPDATE_CURRENT);
            AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + 10L
                    , updateAllAlarm);

            TextLog.log("Daily Update Alarm Reciever" + " Set For Every " +
                    Utils.getOffsetToText(AppOptions.getUpdateServerInterval() * 60L * 60L * 1000L) +
                    " From " + Utils.getDateString(0));
        }
    }

    private void setFailedUpdates() {
        Intent checkForFailedRequests = new Intent(context, AlarmRecieverUpdateAll.class);
        checkForFailedRequests.putExtra("justFailedRequests", true);
        // 14400000 ms is four hours.
        checkForFailedRequests.putExtra("repeatInterval", 14400000L);
        // Request code 2, using the same lookup-then-create pattern as the daily alarm.
        PendingIntent updateFailedRequestsAlarm = PendingIntent.getBroadcast(context, 2,
                checkForFailedRequests, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (updateFailedRequestsAlarm == null) {
            updateFailedRequestsAlarm = PendingIntent.getBroadcast(context, 2,
                    checkForFailedRequests, PendingIntent.FLAG_UPDATE_CURRENT);
            AppOptions.setAlarm(alarmManager, System.currentTimeMillis() + 10L
                    , updateFailedRequestsAlarm);

            TextLog.log("Check Failed Requests Alarm Reciever" + " Set For Every " +
                    Utils.getOffsetToText(14400000L) +
                    " From " + Utils.getDateString(600000L));
        }
    }
}
